// Stand-in for Google Mobile Ads' AdListener (v20-v23 API): no-op events of a native ad load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }
}
