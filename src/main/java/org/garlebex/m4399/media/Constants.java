/*
 * Static, mutable settings for the ad code: the main activity class name that the splash opens by
 * reflection, the app id, and one ad position id per ad type.
 */
package org.garlebex.m4399.media;

public class Constants {

    //主Activity的名字
    public static String MAIN_ACTIVITY = "org.garlebex.player.PlayerMainActivity";

    //app_id唯一标识用户的应用
    public static String APP_ID = "YOUR_APP_ID";

    //开屏广告code
    public static String SPLASH_POS_ID = "11789";
    public static String LAND_SPLASH_POS_ID = "LAND_11789";
    //Banner广告code
    public static String BANNER_POS_ID        = "11791";
    //插屏广告code
    public static String INTERSTITIAL_POS_ID   = "11790";
    //原生广告code
    public static String NATIVE_POS_ID     = "0";
    //激励视频广告code
    public static String REWARDED_VIDEO_POS_ID = "11792";
}
