/*
 * Empty defaults let a listener handle only the rewarded-video events it needs, including the
 * granted RewardItem.
 */
package callback;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface AdRewardCallback {
    default void onRewardVideoOpened() {
    }

    default void onRewardVideoStarted() {
    }

    default void onRewardVideoClosed() {
    }

    default void onRewarded(RewardItem item) {
    }
}
