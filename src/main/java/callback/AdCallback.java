/*
 * Empty default methods let a listener override only the ad loading, load, failure, close or click
 * events it needs.
 */
package callback;

import com.free.ads.bean.AdObject;

public interface AdCallback {
    default void onAdLoading() {
    }

    default void onAdLoaded(AdObject adObject) {
    }

    default void onAdFailed(int errorCode) {
    }

    default void onAdClosed() {
    }

    default void onAdClicked() {
    }
}
