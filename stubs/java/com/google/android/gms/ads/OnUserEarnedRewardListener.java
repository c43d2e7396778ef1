// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (v20-v23 API).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
