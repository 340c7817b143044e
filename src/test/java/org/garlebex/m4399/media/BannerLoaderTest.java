/*
 * Robolectric tests drive BannerLoader against a real activity whose content is one FrameLayout,
 * the game container. Each test first calls init, which adds the banner layout as the container's
 * first child. It then loads, hides or closes banners and checks that layout's children and
 * gravity. Ad answers come back through posts on the main looper, so every load is followed by
 * idle() before asserting.
 */
package org.garlebex.m4399.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BannerLoaderTest {

    private Activity activity;
    private FrameLayout gameContainer;
    /**
     * A fresh loader per test, since JUnit makes a new instance of the test class for each test
     * method.
     */
    private final BannerLoader loader = new BannerLoader();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        gameContainer = new FrameLayout(activity);
        activity.setContentView(gameContainer);
    }

    private FrameLayout bannerLayout() {
        return (FrameLayout) gameContainer.getChildAt(0);
    }

    private int bannerGravity() {
        return ((FrameLayout.LayoutParams) bannerLayout().getLayoutParams()).gravity;
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper; the banner answers a load through such
        // a post, so asserting without this would see an empty layout.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String text) {
        // Searches every message logged under the M4399_MEDIA tag for the text, so an event counts
        // only if it reached the log.
        return ShadowLog.getLogsForTag("M4399_MEDIA").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void initAddsOneCentredLayoutOrNothingWithoutHost() {
        // A null activity or a null container must leave the container untouched; a valid pair
        // then adds exactly one layout, centred until a load picks top or bottom.
        loader.init(null, gameContainer);
        loader.init(activity, null);
        assertEquals(0, gameContainer.getChildCount());

        loader.init(activity, gameContainer);
        assertEquals(1, gameContainer.getChildCount());
        assertEquals(Gravity.CENTER, bannerGravity());
    }

    @Test
    public void loadPlacesBannerAtTopOrBottomAndReaddsAnAttachedOne() {
        loader.init(activity, gameContainer);
        loader.load(true);
        idle();
        assertEquals(1, bannerLayout().getChildCount());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, bannerGravity());

        // The same banner view comes back while attached: it is cleared, then added again.
        View banner = bannerLayout().getChildAt(0);
        loader.load(false);
        idle();
        assertEquals(1, bannerLayout().getChildCount());
        assertEquals(banner, bannerLayout().getChildAt(0));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bannerGravity());

        // A new banner view replaces the one shown.
        View next = new View(activity);
        loader.onBannerLoaded(next);
        idle();
        assertEquals(1, bannerLayout().getChildCount());
        assertEquals(next, bannerLayout().getChildAt(0));
    }

    @Test
    public void hideAndCloseClearTheBannerAndEventsAreLogged() {
        loader.init(activity, gameContainer);
        loader.load(true);
        idle();
        loader.hide();
        assertEquals(0, bannerLayout().getChildCount());

        loader.load(true);
        idle();
        View banner = bannerLayout().getChildAt(0);
        banner.performClick();
        assertTrue(logged("onBannerClicked"));
        ArrayList<View> close = new ArrayList<>();
        // The close button is found by its "×" text; clicking it must empty the layout just as
        // hide does.
        banner.findViewsWithText(close, "×", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        assertEquals(0, bannerLayout().getChildCount());

        String bannerPosId = Constants.BANNER_POS_ID;
        // A blank position id makes the ad answer with a failure; the static constant is put back
        // in finally so later tests get the real id even when the assert fails.
        Constants.BANNER_POS_ID = "";
        try {
            BannerLoader failing = new BannerLoader();
            failing.init(activity, gameContainer);
            failing.load(true);
            idle();
            assertTrue(logged("onBannerFailed"));
        } finally {
            Constants.BANNER_POS_ID = bannerPosId;
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dip2pxRoundsToTheNearestPixel() {
        // At xhdpi the density is 2, so 360 dp gives 720 px; at hdpi it is 1.5, so 54 dp gives 81
        // px and 1 dp gives 1.5, which rounds up to 2 where truncation would give 1.
        assertEquals(720, BannerLoader.dip2px(RuntimeEnvironment.getApplication(), 360));
        // Changing qualifiers inside the test changes the density that the next dip2px calls read.
        RuntimeEnvironment.setQualifiers("hdpi");
        assertEquals(81, BannerLoader.dip2px(RuntimeEnvironment.getApplication(), 54));
        assertEquals(2, BannerLoader.dip2px(RuntimeEnvironment.getApplication(), 1));
    }
}
