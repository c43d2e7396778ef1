// Stand-in for Facebook Audience Network's AdOptionsView (5.x API): a small "Ad" mark.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdOptionsView extends LinearLayout {

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        TextView mark = new TextView(context);
        mark.setText("Ad");
        mark.setTextSize(10);
        mark.setTextColor(Color.DKGRAY);
        addView(mark);
    }
}
