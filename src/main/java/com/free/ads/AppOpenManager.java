package com.free.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdSourcesBean;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.AdManager;

import logging.Logger;

import java.util.Date;
import java.util.List;

import callback.AdCallback;
import preload.AdPreloader;

/**
 * Prefetches and shows App Open Ads.
 */
public class AppOpenManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    private final Application application;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;

    private String currentAdPlaceId = "";
    private long loadTime = 0;
    private boolean enabled = false;

    /**
     * Static, so it is shared by all instances. It is set only once the SDK reports the ad on
     * screen and cleared on dismissal.
     */
    private static boolean isAdShowing = false;
    /**
     * Registers for activity callbacks so currentActivity follows the started or resumed activity,
     * and for process lifecycle so onStart can show an ad whenever the app returns to the
     * foreground. resetState zeroes the static retry counters, which every instance shares.
     */
    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        resetState();
    }

    /**
     * Build an ad request.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method to check if ad was loaded more than 4 hours ago.
     */
    private boolean isExpired() {
        // A difference of 14,400,001 ms exceeds 4 × 3,600,000 = 14,400,000 and counts as expired.
        // Exactly four hours does not.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference > (numMilliSecondsPerHour * 4));
    }


    /**
     * Both are static. retryCount counts the load attempts of the current round, the first one
     * included. sourceIndex is where the next scan starts; it wraps to 0 at the list size.
     */
    private static int retryCount = 0;
    private static int sourceIndex = 0;

    /**
     * Utility method to check if ads are currently forbidden.
     */
    private boolean isForbidden() {
        return AdManager.isForbidden();
    }


    /**
     * Starts one load from the first enabled admob source and returns true. It returns false when
     * none qualifies, an empty list included. The scan starts at sourceIndex, and every call
     * counts as an attempt even when nothing is loaded.
     */
    private boolean loadFromSources(List<AdSourcesBean> adSources) {
        retryCount++;

        for (int i = 0; i < adSources.size(); i++) {
            AdSourcesBean sourcesBean = adSources.get(sourceIndex);
            // Only sources named "admob" with status 1 are loaded; a null source name throws here.
            if (((sourcesBean.getAdSourceName().equals("admob")))
                    && (AdSourcesBean.AD_STATUS_ON == sourcesBean.getAdStatus())) {
                Logger.debug("AppOpenAds load position " + sourceIndex + " id: " + sourcesBean.getAdPlaceID());
                AdRequest request = createAdRequest();
                AppOpenAd.load(this.application, sourcesBean.getAdPlaceID(), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
                // Kept so failure logs and error reports can name the place id; it is cleared on a
                // successful load.
                currentAdPlaceId = sourcesBean.getAdPlaceID();
                AdPreloader.preload(sourcesBean.getAdPlaceID());
                return true;
            }

            sourceIndex++;
            if (sourceIndex >= adSources.size()) {
                sourceIndex = 0;
            }
        }
        return false;
    }

    private void resetState() {
        retryCount = 0;
        sourceIndex = 0;
    }

    /**
     * Request an ad.
     */
    public void fetchAd(final AdCallback callback) {
        // Returns without loading and without calling the callback when a fresh ad is cached.
        if (isAdAvailable()) {
            return;
        }

        // Check if ad bean is existed.
        AdPlaceBean bean = AdManager.getInstance().findAdPlace("vpn_open");
        // A missing place or a status of 0 ends the request at once with error -1.
        if (null == bean || AdPlaceBean.AD_STATUS_OFF == bean.getAdStatus()) {
            Logger.error("No AppOpenAds bean found");
            if (null != callback) {
                callback.onAdFailed(-1);
            }
            return;
        }

        // Each fetch replaces the field with a callback bound to this call's bean and callback, so
        // fallback loads report to the caller that started the round.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        Logger.debug("AppOpenAds load success");
                        loadTime = (new Date()).getTime();
                        appOpenAd = ad;
                        currentAdPlaceId = "";
                        retryCount = 0;
                        sourceIndex = 0;
                        if (null != callback) {
                            callback.onAdLoaded(null);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Logger.error("AppOpenAds load " + currentAdPlaceId + " ,position " + sourceIndex + ", Error Code " + loadAdError.getCode() + ", " + loadAdError.getMessage());
                        Logger.error("AppOpenAds retries " + retryCount);

                        AdPreloader.reportLoadError(currentAdPlaceId, loadAdError.getCode());

                        List<AdSourcesBean> adSourcesBeans = bean.getAdSources();
                        // retryCount already includes the first attempt. With 2 sources, the round
                        // gives up on the third failure (3 > 2), so it makes size + 1 attempts in
                        // all.
                        if (retryCount > adSourcesBeans.size()) {
                            resetState();
                            if (null != callback) {
                                callback.onAdFailed(loadAdError.getCode());
                            }
                            return;
                        }

                        // The next try starts after the source that failed.
                        sourceIndex = (sourceIndex + 1) % adSourcesBeans.size();
                        // No enabled admob source is left to try, so the round ends with the last
                        // load error code.
                        if (!loadFromSources(adSourcesBeans)) {
                            resetState();
                            if (null != callback) {
                                callback.onAdFailed(loadAdError.getCode());
                            }
                        }
                    }
                };

        // load from the first ad place.
        List<AdSourcesBean> adSourcesBeans = bean.getAdSources();
        // -1 is reported only when a callback is given and no enabled admob source exists.
        if (!loadFromSources(adSourcesBeans)) {
            resetState();
            if (null != callback) {
                AdPreloader.reportLoadError(currentAdPlaceId, -1);
                callback.onAdFailed(-1);
            }
        }
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Expiry is measured from loadTime, which is set only by a successful load.
        return appOpenAd != null && !isExpired();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the current one.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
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
        // Runs when the whole process comes to the foreground, not for each activity. When no ad
        // can be shown, showAd starts a fetch instead.
        showAd(null);
        Logger.debug("AppOpenManager Lifecycle onStart");
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        // The app going to the background while the open ad is on screen is counted as an ad
        // click.
        if (isAdShowing) {
            Logger.debug("AppOpenManager clicked");
            AdManager.recordAdClick();
        }
    }

    public boolean isEligible() {
        return enabled && !isForbidden();
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Show the ad if one isn't already showing.
     */
    public void showAd(final FullScreenContentCallback callback) {
        // If the app open ad is already showing, do not show the ad again.
        if (isAdShowing || !isAdAvailable() || !isEligible()) {
            // Every refusal, including an ad already on screen, triggers a fetch. fetchAd returns
            // early when a fresh ad is cached.
            Logger.error("AppOpenAds, Can not show ad.");
            fetchAd(null);
            return;
        }

        Logger.debug("Will show ad.");

        final FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                // Set the reference to null so isAdAvailable() returns false.
                appOpenAd = null;
                // Cleared before fetchAd so that a new load can begin and later showAd calls are
                // not refused.
                isAdShowing = false;

                fetchAd(null);

                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // appOpenAd stays set here, so the same ad remains available until it expires.
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(adError);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // isAdShowing becomes true only after the SDK confirms display, not when show() is
                // called.
                isAdShowing = true;
            }

        };

        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // Shown over the last started or resumed activity.
        appOpenAd.show(currentActivity);
    }


}
