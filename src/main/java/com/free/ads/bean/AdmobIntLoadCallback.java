/*
 * Passes an interstitial load result back to its AdmobIntAd. It stores or clears the ad, stamps
 * the finish time, clears the loading flag and then notifies the listeners, in that order.
 */
package com.free.ads.bean;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import logging.Logger;

class AdmobIntLoadCallback extends InterstitialAdLoadCallback {

    final AdmobIntAd ad;

    AdmobIntLoadCallback(AdmobIntAd ad) {
        super();

        this.ad = ad;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);

        // Stored before the success notification so a listener can show the ad at once; setAdItem
        // also attaches the full-screen callback.
        ad.setAdItem(interstitialAd);
        ad.loadFinishTime = System.currentTimeMillis();
        ad.isLoading = false;

        ad.onBaseAdLoadSuccess();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        Logger.debug("adPlaceId = " + ad.adPlaceId + " adPlacementId = " + ad.adPlacementId + " errorCode = " + loadAdError.getCode());


        ad.setAdItem(null);
        ad.loadFinishTime = System.currentTimeMillis();
        ad.isLoading = false;

        ad.onBaseAdLoadError(loadAdError.getCode());
    }

}
