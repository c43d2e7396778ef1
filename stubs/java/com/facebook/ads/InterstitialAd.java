// Stand-in for Facebook Audience Network's InterstitialAd (5.x API): loads a plain interstitial and shows it once
// as a full-screen view with a Close button.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;
    private Runnable pendingLoad;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        StandIn.watch(context);
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    @Override
    public void loadAd() {
        if (pendingLoad != null) {
            StandIn.cancel(pendingLoad);
        }
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                pendingLoad = null;
                // Fill or no fill is decided by StandIn.isFillable for the placement id and
                // answered through StandIn.answer. The Audience Network SDK instead requests the
                // ad from Facebook's servers.
                if (!StandIn.isFillable(placementId)) {
                    if (adListener != null) {
                        adListener.onError(InterstitialAd.this, StandIn.noFill());
                    }
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        };
        StandIn.answer(pendingLoad);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        boolean shown = StandIn.showFullScreen(context, placementId, new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        if (!shown) {
            return false;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onLoggingImpression(this);
        }
        return true;
    }

    @Override
    public void destroy() {
        if (pendingLoad != null) {
            StandIn.cancel(pendingLoad);
            pendingLoad = null;
        }
        loaded = false;
    }
}
