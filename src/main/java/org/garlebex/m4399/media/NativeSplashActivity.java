/*
 * Shows a native ad as a splash screen, then opens the main activity named in Constants. onCreate
 * inflates the layout by resource name; on Android 6.0 and later it first asks for any missing
 * phone-state, storage and location permissions, while older versions go straight to initView.
 * initView either jumps to the main activity when LAND_SPLASH_POS_ID is empty or "0", or loads the
 * native ad and starts an eight-second countdown. The countdown's end, an ad error or the ad's
 * close each call intentActivity, guarded by intentSwitch, and the last two also cancel the
 * countdown.
 */
package org.garlebex.m4399.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mob4399.adunion.AdUnionNative;
import com.mob4399.adunion.listener.AuNativeAdListener;
import com.mob4399.adunion.model.NativeAdSize;

import java.util.ArrayList;
import java.util.List;

import org.garlebex.util.IOUtils;

public class NativeSplashActivity extends Activity {

    /**
     * Permissions found missing by checkAndRequestPermissions; an empty list means initView runs
     * at once.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * Matched in onRequestPermissionsResult to pick out this activity's own request.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    private Button skipTime;
    private LinearLayout containerLayout;

    private AdUnionNative mNative;

    /**
     * Countdown length in milliseconds; the timer ticks every 1000 ms to update the skip button
     * label.
     */
    private static final int AD_TIME_OUT = 8000;

    CountDownTimer timer = new CountDownTimer(AD_TIME_OUT, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down: 7999 ms shows 7.
            skipTime.setText(millisUntilFinished / 1000 + "s跳转");
        }

        @Override
        public void onFinish() {
            Log.d("M4399_MEDIA", "NativeSplashActivity -> CountDownTimer.finish:"+intentSwitch);
            // Reached only if neither an ad error nor a close cancelled the timer first.
            if(intentSwitch) {
                 intentActivity();
            }
        }
    };
    /**
     * Guards every jump to the main activity, from the timer, the ad callbacks and initView.
     */
    boolean intentSwitch = true;

    /**
     * Looks up a resource id by name in this app's package; getIdentifier returns 0 when nothing
     * matches.
     */
    private int getRId(String name, String type) {
      Log.d("M4399_MEDIA", "NativeSplashActivity -> getRId: " + name + "[" + type +"]");
      Resources rs = getResources();
      return rs.getIdentifier(name, type, getPackageName());
    }

    /**
     * Collects each of the three permissions not yet granted, then either goes on to initView or
     * asks for all missing ones in a single request whose answer arrives in
     * onRequestPermissionsResult.
     */
    private void checkAndRequestPermissions() {
        Log.d("M4399_MEDIA", "NativeSplashActivity -> checkAndRequestPermissions");
        if (ActivityCompat.checkSelfPermission(NativeSplashActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(NativeSplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(NativeSplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // If all the permissions needed have been granted, just jump into next.
        if (mNeedRequestPMSList.size() == 0) {
            initView();
            return;
        }

        // Requests multiple permissions directly.
        ActivityCompat.requestPermissions(NativeSplashActivity.this, mNeedRequestPMSList.toArray(new String[0]), REQUEST_PERMISSIONS_CODE);
    }

    /**
     * 检查是否已经给了权限
     */
    private boolean hasNecessaryPMSGranted() {
        // Only phone-state and storage decide the result; a denied location permission alone does
        // not stop the splash.
        Log.d("M4399_MEDIA", "NativeSplashActivity -> hasNecessaryPMSGranted");
        if (ActivityCompat.checkSelfPermission(NativeSplashActivity.this, Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(NativeSplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void initView() {
        Log.d("M4399_MEDIA", "NativeSplashActivity -> initView");
        // Either an empty id or "0" skips the ad and goes straight on to the main activity.
        if (IOUtils.isEmpty( Constants.LAND_SPLASH_POS_ID )||Constants.LAND_SPLASH_POS_ID.equals("0")){
            Log.d("M4399_MEDIA", "NativeSplashActivity -> initView: landPosId is empty");
            if(intentSwitch) {
                intentActivity();
            }
        }else {
            loadAd();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("M4399_MEDIA", "NativeSplashActivity -> onCreate");
        M4399MediaManager.initContext(this);
        setContentView(M4399MediaManager.getResourceLayout("activity_native_splash"));
        containerLayout = findViewById(M4399MediaManager.getResourceId("native_ad_container"));
        Log.d("M4399_MEDIA", "NativeSplashActivity -> onCreate" + (containerLayout == null));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        }else{
            initView();
        }
        // Looked up after the permission step; the countdown that writes to it starts only in
        // loadAd, and CountDownTimer delivers its first tick through a Handler message after
        // onCreate returns.
        skipTime = findViewById(getRId("intent_activity","id"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mNative stays null when initView skipped the ad or the permissions were never granted.
        if(mNative != null) {
            mNative.onAdDestroy();
        }
        // Stops the countdown so it no longer ticks or opens the main activity after the splash.
        timer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.d("M4399_MEDIA", "NativeSplashActivity -> onRequestPermissionsResult: code=" + requestCode);

        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // When phone-state or storage is denied, a toast explains it, the app's system
                // settings page opens, and the splash finishes without reaching the main activity.
                if (hasNecessaryPMSGranted()) {
                    M4399MediaManager.initContext(this);
                    initView();
                } else {
                    Toast.makeText(NativeSplashActivity.this, "缺少游戏运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。",
                            Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:"+getPackageName()));
                    startActivity(intent);
                    finish();
                }
            default:
                break;
        }
    }

    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void intentActivity() {
        Log.d("M4399_MEDIA", "NativeSplashActivity -> intentActivity");
        try {
            new Intent(NativeSplashActivity.this, Class.forName(Constants.MAIN_ACTIVITY));
            // Sets the slide animation for the switch; an anim name that does not resolve gives 0,
            // which means no animation.
            this.overridePendingTransition(getResources().getIdentifier("zhexin_slide_in_right", "anim", getPackageName()),
                    getResources().getIdentifier("zhexin_slide_out_left", "anim", getPackageName()));
            // The main activity class is resolved from its name at run time; a missing class lands
            // in the catch, which only prints the error before the final finish.
            Class clazz = Class.forName(Constants.MAIN_ACTIVITY);
            Intent myintent = new Intent(this, clazz);
            startActivity(myintent);
            containerLayout.removeAllViews();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    public void loadAd() {
        Log.d("M4399_MEDIA", "NativeSplashActivity -> loadAd");
         // Requests a full-width, wrap-height native ad for LAND_SPLASH_POS_ID; the listener below
         // either puts it on screen or leaves the splash.
         mNative = new AdUnionNative(NativeSplashActivity.this, Constants.LAND_SPLASH_POS_ID, new NativeAdSize(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT), new AuNativeAdListener() {
            @Override
            public void onNativeAdLoaded(View view) {
                Log.i("M4399_MEDIA", "NativeSplashActivity -> onNativeAdLoaded");
                if (view != null){
                    Log.i("M4399_MEDIA", "NativeSplashActivity -> view");
                    // Clears any earlier ad view so the container holds one ad at a time.
                    if (containerLayout.getChildCount() > 0) {
                        Log.i("M4399_MEDIA", "NativeSplashActivity -> getChildCount="+containerLayout.getChildCount());
                        containerLayout.removeAllViews();
                    }
                    Log.i("M4399_MEDIA", "NativeSplashActivity -> add view");
                    containerLayout.addView(view);
                }

            }

            @Override
            public void onNativeAdClicked() {
                Log.i("M4399_MEDIA", "NativeSplashActivity -> onNativeAdClicked");
            }

            @Override
            public void onNativeAdExposure() {
                Log.i("M4399_MEDIA", "NativeSplashActivity -> onNativeAdExposure");

            }

            @Override
            public void onNativeAdError(String error) {
                Log.e("M4399_MEDIA", "NativeSplashActivity -> onNativeAdError，" + error);
                // A failed load opens the main activity at once, and the countdown is cancelled so
                // it neither ticks nor fires onFinish later.
                if(intentSwitch) {
                    intentActivity();
                    if(timer != null) {
                        timer.cancel();
                    }
                }
            }

            @Override
            public void onNativeAdClosed() {
                Log.i("M4399_MEDIA", "NativeSplashActivity -> onNativeAdClosed");
                // A closed ad ends the splash early in the same way as an error.
                if(intentSwitch) {
                    intentActivity();
                    if(timer != null) {
                        timer.cancel();
                    }
                }
            }
        });
        // Started right after the request, so the eight-second limit counts from here whether or
        // not the ad loads.
        timer.start();
    }
}
