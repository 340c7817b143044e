/*
 * Stand-in for the ad-union SDK's native ad (not the real SDK). It asks no server: made, it answers
 * later through the main looper with a placeholder of the given size, then its exposure, or with an
 * error for a blank position id. After onAdDestroy it reports nothing more.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

public class AdUnionNative {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public AdUnionNative(Activity activity, String posId, NativeAdSize size, AuNativeAdListener listener) {
        handler.post(() -> {
            if (PlaceholderAd.isBlank(posId)) {
                listener.onNativeAdError("no native ad for a blank position id");
                return;
            }
            View ad = PlaceholderAd.create(activity, 0, 0,
                    v -> { if (!destroyed) listener.onNativeAdClicked(); },
                    v -> { if (!destroyed) listener.onNativeAdClosed(); });
            ad.setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
            listener.onNativeAdLoaded(ad);
            if (!destroyed) {
                listener.onNativeAdExposure();
            }
        });
    }

    public void onAdDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
