/*
 * Turns resource names into integer ids at run time: the two public look-ups differ only in the
 * type string, layout or id, that they pass to one shared helper, which reads the static context
 * set by initContext.
 */
package org.garlebex.m4399.media;

import android.content.Context;

/**
 * Keeps the application's context and looks up this app's resources by name. initContext must be
 * called before the look-ups.
 */
public class M4399MediaManager {

    private static Context mContext;

    public static void initContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public static int getResourceLayout(String name) {
        return getResource(name, "layout");
    }

    public static int getResourceId(String name) {
        return getResource(name, "id");
    }

    // getIdentifier returns 0 when no resource has this name and type.
    private static int getResource(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }
}
