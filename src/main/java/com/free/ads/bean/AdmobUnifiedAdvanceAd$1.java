package com.free.ads.bean;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Load callback bound to one AdmobUnifiedAdvanceAd; the loaded ad is not stored here.
 */
class AdmobUnifiedAdvanceAd$1 implements NativeAd.OnNativeAdLoadedListener {
    final AdmobUnifiedAdvanceAd outer;

    AdmobUnifiedAdvanceAd$1(AdmobUnifiedAdvanceAd ad) {
        outer = ad;
    }

    @Override
    public void onNativeAdLoaded(final NativeAd unifiedNativeAd) {
        outer.setAdItem(unifiedNativeAd);
        outer.loadFinishTime = System.currentTimeMillis();
        outer.isLoaded = true;
        outer.onBaseAdLoadSuccess();
    }
}
