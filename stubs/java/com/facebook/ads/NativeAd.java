// Stand-in for Facebook Audience Network's NativeAd (5.x API): a native ad bound to the app's own views.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        register(view, mediaView, adIconView, clickableViews);
    }
}
