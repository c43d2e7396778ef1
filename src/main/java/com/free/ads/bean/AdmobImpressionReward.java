/*
 * Supplies a fixed reward item for AdMob native impressions: the amount is always 50, and the type
 * is the owning ad's adPlaceId.
 */
package com.free.ads.bean;

import com.google.android.gms.ads.rewarded.RewardItem;

class AdmobImpressionReward implements RewardItem {
    final AdmobNativeAdListener outer;

    AdmobImpressionReward(AdmobNativeAdListener listener) {
        outer = listener;
    }

    @Override
    public int getAmount() {
        return 50;
    }

    @Override
    public String getType() {
        // Reads through two links, listener then ad, so the type reflects the ad's adPlaceId at
        // the moment of the call.
        return outer.outer.adPlaceId;
    }
}
