/*
 * Forwards AdMob load-failure, click and impression callbacks to the owning
 * AdmobUnifiedAdvanceAd's base handlers. A failed load logs the error code, sets isLoadFailed and
 * then reports the code. An impression always reports a show event. For the "vpn_shouye2"
 * placement only, it also fires a reward start and a reward worth 50.
 */
package com.free.ads.bean;

import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import logging.Logger;

class AdmobNativeAdListener extends AdListener {
    final AdmobUnifiedAdvanceAd outer;

    AdmobNativeAdListener(AdmobUnifiedAdvanceAd ad) {
        outer = ad;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        outer.onBaseAdClicked();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        Logger.d("adPlaceId = " + outer.adPlaceId + " adPlacementId = " + outer.adPlacementId + " errorCode = " + loadAdError.getCode());
        // The flag is set before onBaseAdLoadError, so anything reached from that handler that
        // reads isLoadFailed already sees true.
        outer.isLoadFailed = true;
        outer.onBaseAdLoadError(loadAdError.getCode());
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        outer.reportAdShowEvent();
        if (TextUtils.equals(outer.adPlaceId, "vpn_shouye2")) {
            outer.onBaseAdOnRewardVideoStarted();
            outer.onBaseAdOnRewarded(new AdmobImpressionReward(this));
        }

    }
}
