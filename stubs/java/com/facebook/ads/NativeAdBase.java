// Stand-in for Facebook Audience Network's NativeAdBase (5.x API): loads a plain native ad (advertiser, body,
// call to action, placeholder image and icon) and reports its impression and clicks once its views are registered.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    static final String ADVERTISER_NAME = "Sample advertiser";

    private final Context context;
    private final String placementId;
    private NativeAdListener adListener;
    private boolean loaded;
    private boolean destroyed;
    private boolean impressionLogged;
    private Runnable pendingLoad;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAdBase(Context context, String placementId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.placementId = placementId;
        StandIn.watch(context);
    }

    static String bodyText(String placementId) {
        return "Placement " + placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    /**
     * No request is made here: the answer comes on the main thread after a fixed delay. Ids that
     * are empty or look like placeholders get a no-fill error and all others fill, unlike the SDK,
     * which gets its answer from its servers.
     */
    @Override
    public void loadAd() {
        if (pendingLoad != null) {
            StandIn.cancel(pendingLoad);
        }
        destroyed = false;
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                pendingLoad = null;
                if (!StandIn.isFillable(placementId)) {
                    if (adListener != null) {
                        adListener.onError(NativeAdBase.this, StandIn.noFill());
                    }
                    return;
                }
                loaded = true;
                impressionLogged = false;
                if (adListener != null) {
                    adListener.onMediaDownloaded(NativeAdBase.this);
                    adListener.onAdLoaded(NativeAdBase.this);
                }
            }
        };
        StandIn.answer(pendingLoad);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        if (pendingLoad != null) {
            StandIn.cancel(pendingLoad);
            pendingLoad = null;
        }
        unregisterView();
        loaded = false;
        destroyed = true;
    }

    /**
     * These texts are fixed sample values, not the advertiser's assets that the SDK would return.
     */
    public String getAdvertiserName() {
        return loaded ? ADVERTISER_NAME : null;
    }

    public String getAdBodyText() {
        return loaded ? bodyText(placementId) : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn More" : null;
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    void register(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        if (!loaded || destroyed) {
            return;
        }
        unregisterView();
        if (mediaView != null) {
            mediaView.showImage(StandIn.placeholder(context, 191, 100));
        }
        if (iconView != null) {
            iconView.showImage(StandIn.placeholder(context, 64, 64));
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && adListener != null) {
                    adListener.onAdClicked(NativeAdBase.this);
                }
            }
        };
        List<View> views = new ArrayList<>();
        if (clickableViews != null) {
            views.addAll(clickableViews);
        } else if (view != null) {
            views.add(view);
        }
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(click);
                registeredViews.add(v);
            }
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (loaded && !impressionLogged && !registeredViews.isEmpty()) {
                    impressionLogged = true;
                    if (adListener != null) {
                        adListener.onLoggingImpression(NativeAdBase.this);
                    }
                }
            }
        });
    }
}
