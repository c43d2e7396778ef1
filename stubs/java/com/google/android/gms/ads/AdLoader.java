// Stand-in for Google Mobile Ads' AdLoader and its Builder (v20-v23 API): loads one plain native ad per request.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final AdListener adListener;
    private int pending;

    private AdLoader(Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        nativeAdLoadedListener = builder.nativeAdLoadedListener;
        adListener = builder.adListener;
    }

    public boolean isLoading() {
        return pending > 0;
    }

    /**
     * Ignores the AdRequest and makes no network call: after a fixed delay it answers with a
     * placeholder native ad, or a no-fill error for ids StandIn rejects.
     */
    public void loadAd(AdRequest adRequest) {
        pending++;
        StandIn.answer(new Runnable() {
            @Override
            public void run() {
                pending--;
                if (!StandIn.isFillable(adUnitId)) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(StandIn.noFill());
                    }
                    return;
                }
                NativeAd nativeAd = StandIn.nativeAd(context, adUnitId, adListener);
                if (nativeAdLoadedListener != null) {
                    nativeAdLoadedListener.onNativeAdLoaded(nativeAd);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
