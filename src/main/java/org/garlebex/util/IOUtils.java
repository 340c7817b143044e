/*
 * Static string helper; a string of spaces such as " " counts as non-empty.
 */
package org.garlebex.util;

public class IOUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
