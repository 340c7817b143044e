/* Stand-in for the ad-union SDK's banner listener (not the real SDK): only what the project calls. */
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerClicked();

    void onBannerClosed();

    void onBannerFailed(String error);

    void onBannerLoaded(View bannerView);
}
