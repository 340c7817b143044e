/*
 * Shows one banner ad from the ad-union SDK inside a host layout. init creates the SDK banner for
 * BANNER_POS_ID, with this object as its listener, and adds an empty centered FrameLayout to the
 * given container. load asks the SDK for an ad, and the SDK answers through the listener methods
 * here. onBannerLoaded places the returned view at the top or bottom center of that FrameLayout,
 * while hide and onBannerClosed empty it, with every view change posted through runOnUiThread.
 * init must run before either load, since both use what it creates.
 */
package org.garlebex.m4399.media;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mob4399.adunion.AdUnionBanner;
import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class BannerLoader implements OnAuBannerAdListener
{
  /**
   * Banner view most recently placed; hide does nothing while this is null, and onBannerClosed
   * resets it to null.
   */
  private View adView;

  private FrameLayout bannerContainer;

  private Activity bannerHost;
  
  /**
   * Set by load(boolean) and read only when the next banner arrives; true puts the banner at top
   * center.
   */
  private boolean isBannerTop = true;

  private AdUnionBanner adUnionBanner = null;
  
  /**
   * Converts dp to pixels, rounding to nearest for positive values: 54 dp at density 1.5 gives 81
   * + 0.5 = 81.5, truncated to 81.
   */
  public static int dip2px(Context context, float dpValue) {
      float scale = context.getResources().getDisplayMetrics().density;
      return (int) (dpValue * scale + 0.5f);
  }

  public void hide()
  {
    Log.d("M4399_MEDIA", "BannerLoader -> hide()");
    if (this.adView != null)
    {
      this.bannerHost.runOnUiThread(new Runnable()
      {
          public void run()
          {
              try {
                  // Any failure while clearing is only printed, never passed back to the caller.
                  BannerLoader.this.bannerContainer.removeAllViews();
              } catch (Exception e) {
                  e.printStackTrace();
              }
          }
      });
    }
  }

  public void init(Activity activity, FrameLayout unityAdContainer)
  {
	Log.d("M4399_MEDIA", "BannerLoader -> init, BANNER_POS_ID=" + Constants.BANNER_POS_ID);
    // Without both arguments nothing is created, so later load calls find a null banner object.
    if ((activity == null) || (unityAdContainer == null))
    {
      Log.e("M4399_MEDIA", "BannerLoader init error: activity or layout is null!");
      return;
    }
    this.bannerHost = activity;
    this.adUnionBanner = new AdUnionBanner(bannerHost, Constants.BANNER_POS_ID, this);

    this.bannerContainer = new FrameLayout(this.bannerHost);
    FrameLayout.LayoutParams adContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    adContainerParams.gravity = Gravity.CENTER;
    unityAdContainer.addView(this.bannerContainer, adContainerParams);
  }

  public void load()
  {
	Log.d("M4399_MEDIA", "BannerLoader -> load");
    adUnionBanner.loadAd();
  }

  public void load(boolean isTop)
  {
    Log.d("M4399_MEDIA", "BannerLoader -> load("+isTop+")");
	this.isBannerTop = isTop;
    load();
  }

  public void onBannerClicked()
  {
	Log.d("M4399_MEDIA", "BannerLoader -> onBannerClicked");
  }

  public void onBannerClosed()
  {
	Log.d("M4399_MEDIA", "BannerLoader -> onBannerClosed");
    hide();
    this.adView = null;
  }

  public void onBannerFailed(String error)
  {
    Log.e("M4399_MEDIA", "BannerLoader -> onBannerFailed: " + error);
  }

  public void onBannerLoaded(final View bannerView)
  {
	Log.d("M4399_MEDIA", "BannerLoader -> onBannerLoaded");
    // An already attached view, or a banner still shown, gets the container cleared first. Both
    // runnables go through runOnUiThread, so the clear runs before the add.
    if (bannerView.getParent() != null || this.adView != null)
      hide();
    this.adView = bannerView;

    dip2px(bannerHost, bannerWidth);
    final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    if (isBannerTop)
    {
      Log.d("M4399_MEDIA", "BannerLoader -> onBannerLoaded: isBannerTop=" + isBannerTop);
      layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }else{
      Log.d("M4399_MEDIA", "BannerLoader -> onBannerLoaded: isBannerTop=" + isBannerTop);
      layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    this.bannerHost.runOnUiThread(new Runnable()
    {
      public void run()
      {
        // The same params also go on the container itself, replacing the CENTER gravity set in
        // init so the container sits at the chosen edge of the host.
        BannerLoader.this.bannerContainer.setLayoutParams(layoutParams);
        BannerLoader.this.bannerContainer.refreshDrawableState();
        BannerLoader.this.bannerContainer.addView(bannerView, layoutParams);
      }
    });
  }
  
  /**
   * Banner size in dp, public and mutable; only the width is read in this class.
   */
  public static int bannerWidth = 360, bannerHeight = 54;
}
