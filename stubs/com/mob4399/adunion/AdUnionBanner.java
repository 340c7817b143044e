/*
 * Stand-in for the ad-union SDK's banner (not the real SDK). It asks no server: loadAd() answers
 * later through the main looper with a placeholder banner, the same view each time, or with a
 * failure for a blank position id.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final OnAuBannerAdListener listener;
    private View banner;

    public AdUnionBanner(Activity activity, String posId, OnAuBannerAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (PlaceholderAd.isBlank(posId)) {
                listener.onBannerFailed("no banner ad for a blank position id");
                return;
            }
            if (banner == null) {
                banner = PlaceholderAd.create(activity, 320, 50,
                        v -> listener.onBannerClicked(), v -> listener.onBannerClosed());
            }
            listener.onBannerLoaded(banner);
        });
    }
}
