// Stand-in for Google Mobile Ads' rewarded.RewardItem (v20-v23 API).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
