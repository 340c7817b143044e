/*
 * Stand-in for the ad-union SDK (not the real SDK): the plain placeholder that its ads show, one
 * solid colour with the word "AD" on it and a "×" button. It asks no server.
 */
package com.mob4399.adunion;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

final class PlaceholderAd {

    /** A blank position id (null, empty or only spaces) has no ad. */
    static boolean isBlank(String posId) {
        return posId == null || posId.trim().isEmpty();
    }

    static View create(Activity activity, int minWidthDp, int minHeightDp,
                       View.OnClickListener onClick, View.OnClickListener onClose) {
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout ad = new FrameLayout(activity);
        ad.setBackgroundColor(0xFF1565C0);
        ad.setMinimumWidth((int) (minWidthDp * density));
        ad.setMinimumHeight((int) (minHeightDp * density));
        ad.setOnClickListener(onClick);

        TextView word = new TextView(activity);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setTextSize(20);
        ad.addView(word, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button close = new Button(activity);
        close.setText("×");
        close.setOnClickListener(onClose);
        ad.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return ad;
    }
}
