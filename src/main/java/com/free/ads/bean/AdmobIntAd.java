/*
 * Wraps an AdMob interstitial. loadAd requests one through AdmobIntLoadCallback, which stores the
 * result via setAdItem and so attaches the full-screen callback defined here. showAd(Activity)
 * shows an unexpired ad and reports the show first. Once the ad is on screen, the item is cleared
 * and this object observes the process lifecycle until dismissal, so a process stop in between
 * counts as a click.
 */
package com.free.ads.bean;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.ads.AdManager;
import common.AppContext;

/**
 * Admob interstitial ad
 */
public class AdmobIntAd extends AdObject<InterstitialAd> implements DefaultLifecycleObserver {

    /**
     * Package-private so AdmobIntLoadCallback can clear it when either load outcome arrives;
     * loadAd sets it without checking its current value.
     */
    boolean isLoading = false;

    public AdmobIntAd() {
        super();

        adFormatType = "int";
    }

    public boolean isAdAvailable() {
        long nowTime = System.currentTimeMillis();
        long age = nowTime - cacheTime;

        // For example, a cacheTime set 10 minutes ago gives an age of 600000 ms, under 3000000, so
        // the ad is available; with cacheTime at 0 the age equals the current epoch time and it is
        // not.
        return adItem != null && (age < EXPIRED_TIME);
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void loadAd() {
        isLoading = true;
        AdRequest.Builder builder = new AdRequest.Builder();
        // Adds the non-personalized flag when consent calls for it, before build() produces the
        // request.
        checkIfAddAdmobNPA(builder);
        InterstitialAd.load(AppContext.getContext(), adPlacementId, builder.build(), new AdmobIntLoadCallback(this));
    }


    @Override
    public boolean showAd() {
        // The no-argument form never shows anything; a host Activity or Fragment is required.
        return false;
    }

    @Override
    public boolean showAd(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }
        return showAd(activity);
    }

    @Override
    public boolean showAd(Activity activity) {
        try {
            if (isAdAvailable()) {
                reportAdShowEvent();

                // AdManager is told the ad is used before show() is called.
                AdManager.getInstance().onAdConsumed(this);

                adItem.show(activity);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public void setAdListener() {
        if (adItem == null) {
            return;
        }

        adItem.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();

                // Process stops are no longer counted as clicks once the ad is gone.
                ProcessLifecycleOwner.get().getLifecycle().removeObserver(AdmobIntAd.this);

                onBaseAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);

                // A show failure goes through the load-error path, reaching adCallback.onAdFailed
                // with the show error code.
                onBaseAdLoadError(adError.getCode());
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();

                // From here until dismissal, onStop treats the app leaving the foreground as a
                // click on the ad.
                ProcessLifecycleOwner.get().getLifecycle().addObserver(AdmobIntAd.this);

                // Clearing the item makes isAdAvailable false, so the same ad cannot be shown
                // twice; setAdListener returns early on null, and the callback stays on the shown
                // ad.
                setAdItem(null);
            }
        });
    }

    @Override
    public void destroy() {
    }


    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        // Reached only while registered, which is between show and dismissal.
        onBaseAdClicked();
    }

}
