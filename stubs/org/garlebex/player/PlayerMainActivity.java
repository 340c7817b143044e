/*
 * Stand-in for the game engine's main activity (not the engine): its screen is a plain FrameLayout,
 * and it does what the game's scripts do with the banner, init then load at the top.
 */
package org.garlebex.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import org.garlebex.m4399.media.BannerLoader;

public class PlayerMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout screen = new FrameLayout(this);
        setContentView(screen);
        BannerLoader bannerLoader = new BannerLoader();
        bannerLoader.init(this, screen);
        bannerLoader.load(true);
    }
}
