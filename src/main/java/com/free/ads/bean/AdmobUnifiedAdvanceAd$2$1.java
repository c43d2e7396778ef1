package com.free.ads.bean;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Fixed reward of 50 whose type is the owning ad's placement id.
 */
class AdmobUnifiedAdvanceAd$2$1 implements RewardItem {
    final AdmobUnifiedAdvanceAd$2 outer;

    AdmobUnifiedAdvanceAd$2$1(AdmobUnifiedAdvanceAd$2 o) {
        outer = o;
    }

    @Override
    public int getAmount() {
        return 50;
    }

    @Override
    public String getType() {
        return outer.outer.adPlaceId;
    }
}
