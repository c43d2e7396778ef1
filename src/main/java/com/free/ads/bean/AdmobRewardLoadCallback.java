/*
 * Returns a rewarded-ad load result to its AdmobRewardAd. Success stores the ad, which attaches
 * its full-screen callback, and then notifies; failure clears the item and reports the error code.
 */
package com.free.ads.bean;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class AdmobRewardLoadCallback extends RewardedAdLoadCallback {
    final AdmobRewardAd ad;

    AdmobRewardLoadCallback(AdmobRewardAd ad) {
        super();
        this.ad = ad;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);

        ad.setAdItem(rewardedAd);
        ad.loadFinishTime = System.currentTimeMillis();
        ad.isLoading = false;

        ad.onBaseAdLoadSuccess();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        // Clearing the item also drops any earlier ad, so isAdAvailable is false after a failed
        // reload.
        ad.setAdItem(null);
        ad.loadFinishTime = System.currentTimeMillis();
        ad.isLoading = false;

        ad.onBaseAdLoadError(loadAdError.getCode());
    }
}
