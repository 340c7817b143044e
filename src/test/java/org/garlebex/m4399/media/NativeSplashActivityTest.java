/*
 * Robolectric tests start the app's launcher activity and follow the splash from its permission
 * check through the native ad and countdown to the main activity. Each test picks a path through
 * the permissions it grants and by overwriting the static ad position id or main activity name,
 * which @After writes back. Time moves only in idle(), so countdown ticks and posted ad answers
 * happen where a test calls it. assertOpenedMainOnce then runs the clock past the countdown to
 * prove the main activity starts only once.
 */
package org.garlebex.m4399.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;

import org.garlebex.player.PlayerMainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeSplashActivityTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    /**
     * Saved when each test instance is made, before any test edits the constants, so
     * restoreConstants can put back the starting values.
     */
    private final String mainActivity = Constants.MAIN_ACTIVITY;
    private final String landPosId = Constants.LAND_SPLASH_POS_ID;

    @After
    public void restoreConstants() {
        Constants.MAIN_ACTIVITY = mainActivity;
        Constants.LAND_SPLASH_POS_ID = landPosId;
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Starts the splash as the manifest's launcher activity. */
    private static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the launcher from the manifest, rather than naming the splash class, also
        // checks that the splash is what the launcher opens.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> splash =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(splash, launcher).setup();
    }

    private static void idle(long seconds) {
        // Advances the main looper's clock by this many seconds, running every task that falls
        // due; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static <T extends View> T find(Activity activity, String id) {
        return activity.findViewById(activity.getResources()
                .getIdentifier(id, "id", activity.getPackageName()));
    }

    private static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws if no view carries the text, so a tap also asserts that the view exists.
        found.get(0).performClick();
    }

    private static Intent nextStarted(Activity activity) {
        // Each call takes the next started intent off the shadow's list and returns null when none
        // is left, so a later call sees only later starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent assertOpenedMainOnce(Activity splash) {
        Intent main = nextStarted(splash);
        assertEquals(PlayerMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Nine seconds is more than the seven-second countdown, so a late timer or ad callback
        // that started the main activity again would show up here.
        idle(9);
        assertNull(nextStarted(splash));
        return main;
    }

    @Test
    public void launcherShowsAdCountsDownThenOpensMainActivityWithBanner() throws Exception {
        grant(PHONE, STORAGE, LOCATION);
        Activity splash = launch().get();
        assertTrue(splash instanceof NativeSplashActivity);
        idle(0);
        LinearLayout container = find(splash, "native_ad_container");
        assertEquals(1, container.getChildCount());
        container.getChildAt(0).performClick();
        assertTrue(ShadowLog.getLogsForTag("M4399_MEDIA").stream().anyMatch(l -> l.msg.contains("onNativeAdClicked"))
                && ShadowLog.getLogsForTag("M4399_MEDIA").stream().anyMatch(l -> l.msg.contains("onNativeAdExposure")));

        Button skip = find(splash, "intent_activity");
        assertEquals("7s跳转", skip.getText().toString());
        idle(1);
        assertEquals("6s跳转", skip.getText().toString());
        assertNull(nextStarted(splash));

        // After 1 second plus these 7, 8 seconds have passed, beyond the count of seven, so the
        // main activity must have been started.
        idle(7);
        Intent main = assertOpenedMainOnce(splash);
        assertEquals(splash.getResources().getIdentifier("zhexin_slide_in_right", "anim", splash.getPackageName()),
                shadowOf(splash).getPendingTransitionEnterAnimationResourceId());

        // Starts the main activity from the intent the splash sent; it inits a banner loader on
        // its screen and loads at the top, so after idle the banner layout holds one view placed
        // at the top.
        Activity game = Robolectric.buildActivity(PlayerMainActivity.class, main).setup().get();
        idle(0);
        ViewGroup screen = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        FrameLayout banner = (FrameLayout) screen.getChildAt(0);
        assertEquals(1, banner.getChildCount());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
    }

    @Test
    public void missingPermissionsAreRequestedAndTheAnswerDecides() throws Exception {
        // Only phone is granted, so request code 100 asks for just the two missing permissions,
        // storage then location.
        grant(PHONE);
        NativeSplashActivity splash = (NativeSplashActivity) launch().get();
        assertNotNull(find(splash, "native_ad_container"));
        assertNotNull(find(splash, "intent_activity"));
        var request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertEquals(java.util.List.of(STORAGE, LOCATION), java.util.List.of(request.requestedPermissions));

        // Storage granted, location denied: the splash goes on to its ad.
        grant(STORAGE);
        splash.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle(0);
        assertEquals(1, ((LinearLayout) find(splash, "native_ad_container")).getChildCount());
    }

    @Test
    public void deniedPermissionsOpenSettingsAndFinish() throws Exception {
        NativeSplashActivity splash = (NativeSplashActivity) launch().get();
        var request = shadowOf(splash).getLastRequestedPermission();
        nextStarted(splash); // the permission request itself
        int denied = PackageManager.PERMISSION_DENIED;
        // With all three denied the splash sends the user to this app's details page in Settings,
        // shows a toast and finishes, and the nine-second idle shows that nothing then opens the
        // main activity.
        splash.onRequestPermissionsResult(100, request.requestedPermissions, new int[] {denied, denied, denied});
        Intent settings = nextStarted(splash);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        idle(9);
        assertNull(nextStarted(splash));
    }

    @Test
    public void noSplashAdOpensMainAtOnce() throws Exception {
        grant(PHONE, STORAGE, LOCATION);
        // Both an empty id and "0" mean no splash ad: the main activity is already started when
        // setup returns, with no idle, and the button shows plain "跳转" without a count.
        for (String id : new String[] {"", "0"}) {
            Constants.LAND_SPLASH_POS_ID = id;
            Activity splash = launch().get();
            Button skip = find(splash, "intent_activity");
            assertOpenedMainOnce(splash);
            assertEquals("跳转", skip.getText().toString());
        }
    }

    @Test
    public void adErrorOrAdClosedOpensMainOnce() throws Exception {
        grant(PHONE, STORAGE, LOCATION);
        // A single space is not empty, so the splash asks for an ad, but the ad treats it as blank
        // and reports an error, which must open the main activity once.
        Constants.LAND_SPLASH_POS_ID = " ";
        Activity failed = launch().get();
        idle(0);
        assertOpenedMainOnce(failed);

        Constants.LAND_SPLASH_POS_ID = landPosId;
        Activity closed = launch().get();
        idle(0);
        assertNull(nextStarted(closed));
        tap(find(closed, "native_ad_container"), "×");
        assertOpenedMainOnce(closed);
    }

    @Test
    public void destroyingTheSplashReleasesTheAd() throws Exception {
        grant(PHONE, STORAGE, LOCATION);
        ActivityController<? extends Activity> controller = launch();
        Activity splash = controller.get();
        controller.pause().stop().destroy();
        // A released ad reports nothing, so its close button no longer opens the main activity;
        // nor does the countdown.
        tap(find(splash, "native_ad_container"), "×");
        idle(9);
        assertNull(nextStarted(splash));
    }

    @Test
    public void unknownMainActivityStillFinishesTheSplash() throws Exception {
        grant(PHONE, STORAGE, LOCATION);
        Constants.LAND_SPLASH_POS_ID = "";
        // With no ad and a class name that cannot be found, the splash still finishes and starts
        // nothing.
        Constants.MAIN_ACTIVITY = "org.garlebex.player.NoSuchActivity";
        Activity splash = launch().get();
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
    }
}
