/*
 * Receives the loaded AdMob native ad and stores it on the owning ad. It then stamps
 * loadFinishTime, sets isLoaded and signals success.
 */
package com.free.ads.bean;

import com.google.android.gms.ads.nativead.NativeAd;

class AdmobNativeLoadListener implements NativeAd.OnNativeAdLoadedListener {
    final AdmobUnifiedAdvanceAd outer;

    AdmobNativeLoadListener(AdmobUnifiedAdvanceAd ad) {
        outer = ad;
    }

    @Override
    public void onNativeAdLoaded(final NativeAd unifiedNativeAd) {
        outer.setAdItem(unifiedNativeAd);
        outer.loadFinishTime = System.currentTimeMillis();
        outer.isLoaded = true;
        // Success is signalled last, so its handlers see adItem, loadFinishTime and isLoaded
        // already set.
        outer.onBaseAdLoadSuccess();
    }
}
