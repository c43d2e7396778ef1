// Stand-in for Google Mobile Ads' nativead.NativeAdView (v20-v23 API): holds the app's asset views; setNativeAd
// shows the main image in the MediaView, records one impression and turns clicks on the asset views into ad clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StandIn;

import java.util.List;

public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private View advertiserView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public View getIconView() {
        return iconView;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setNativeAd(final NativeAd ad) {
        nativeAd = ad;
        if (ad == null) {
            return;
        }
        if (mediaView != null) {
            List<NativeAd.Image> images = ad.getImages();
            mediaView.showImage(images != null && !images.isEmpty() ? images.get(0).getDrawable() : null);
        }
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nativeAd == ad) {
                    ad.performClick(null);
                }
            }
        };
        for (View view : new View[]{mediaView, headlineView, bodyView, callToActionView, iconView, advertiserView}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        // The SDK records an impression once the ad view is actually visible; here it is recorded
        // on the next main-loop pass, whether shown or not, unless another ad was set meanwhile.
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (nativeAd == ad) {
                    ad.recordImpression(null);
                }
            }
        });
    }
}
