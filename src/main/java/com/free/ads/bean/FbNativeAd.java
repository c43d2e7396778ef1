/*
 * Wraps a Facebook Audience Network native ad as an AdObject that is displayed through
 * NativeIntAd. setAdListener attaches callbacks that record the load time, failure, clicks and
 * impressions through the base handlers. loadAd then starts the SDK load. Availability combines
 * the SDK's loaded flag with cache age. When the ad is available, each showAd overload hands a
 * context, adPlaceId and adPlacementId to NativeIntAd.start.
 */
package com.free.ads.bean;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.free.ads.mix.NativeIntAd;

import common.AppContext;

import logging.Logger;

public class FbNativeAd extends AdObject<NativeAd> {

    public FbNativeAd() {
        adFormatType = "nav";
    }

    @Override
    public void destroy() {
        adItem.destroy();
    }

    @Override
    public boolean isAdAvailable() {
        // EXPIRED_TIME (3,000,000 ms) gives a 50-minute cache window from cacheTime.
        return (System.currentTimeMillis() - cacheTime < EXPIRED_TIME) && adItem.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        // Also true before any load starts, and it stays false after the first error.
        return !isLoadFailed && !adItem.isAdLoaded();
    }

    @Override
    public void loadAd() {
        adItem.loadAd();
    }

    @Override
    public void setAdListener() {
        adItem.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.error("onError getErrorCode =  " + adError.getErrorCode() + " getErrorMessage = " + adError.getErrorMessage());
                // Unlike the interstitial wrapper, this neither destroys the ad nor sets
                // loadFinishTime on error.
                isLoadFailed = true;
                onBaseAdLoadError(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadFinishTime = System.currentTimeMillis();
                onBaseAdLoadSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                onBaseAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                reportAdShowEvent();
            }
        });
    }


    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            // Falls back to the application context from AppContext because no host is given.
            NativeIntAd.start(AppContext.getContext(), adPlaceId, adPlacementId);
            return true;
        }
        return false;
    }

    @Override
    public boolean showAd(Activity activity) {
        if (isAdAvailable()) {
            // Starts NativeIntAd from the given activity instead of the application context.
            NativeIntAd.start(activity, adPlaceId, adPlacementId);
            return true;
        }
        return false;
    }

    @Override
    public boolean showAd(Fragment fragment) {
        if (isAdAvailable() && fragment != null) {
            // Returns false without starting when fragment.isAdded() is false.
            if (!fragment.isAdded()) {
                return false;
            }
            NativeIntAd.start(fragment.getContext(), adPlaceId, adPlacementId);
            return true;
        }
        return false;
    }
}
