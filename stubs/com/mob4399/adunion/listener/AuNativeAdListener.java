/* Stand-in for the ad-union SDK's native ad listener (not the real SDK): only what the project calls. */
package com.mob4399.adunion.listener;

import android.view.View;

public interface AuNativeAdListener {
    void onNativeAdLoaded(View view);

    void onNativeAdClicked();

    void onNativeAdExposure();

    void onNativeAdError(String error);

    void onNativeAdClosed();
}
