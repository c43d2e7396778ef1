/*
 * Wraps an AdMob native ad as an AdObject that is displayed through NativeIntAd rather than shown
 * directly. loadAd builds an AdLoader with two listeners. AdmobNativeLoadListener stores the ad
 * and sets isLoaded, and AdmobNativeAdListener reports failures, clicks and impressions.
 * isAdAvailable combines isLoaded with the age of cacheTime. Each showAd overload checks
 * availability and then passes a context, adPlaceId and adPlacementId to NativeIntAd.start.
 */
package com.free.ads.bean;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.free.ads.mix.NativeIntAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import common.AppContext;

public class AdmobUnifiedAdvanceAd extends AdObject<NativeAd> {
    private AdLoader adLoader;
    /**
     * Package-private so AdmobNativeLoadListener can set it. This class never resets it, so after
     * a load succeeds, availability depends only on cacheTime's age.
     */
    boolean isLoaded;

    public AdmobUnifiedAdvanceAd() {
        this.adFormatType = "adv_nav";
    }

    @Override
    protected void setAdListener() {

    }

    @Override
    public boolean isAdAvailable() {
        // Available only while isLoaded is set and cacheTime is under EXPIRED_TIME old, i.e.
        // 3,000,000 ms = 50 minutes.
        return (System.currentTimeMillis() - cacheTime < EXPIRED_TIME) && isLoaded;
    }

    /*========= 用于在广告加载完成之后展示广告 =========*/
    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            NativeIntAd.start(AppContext.getContext(), adPlaceId, adPlacementId);
            return true;
        }
        return false;
    }

    @Override
    public boolean showAd(Activity activity) {
        if (isAdAvailable() && activity != null) {
            NativeIntAd.start(activity, adPlaceId, adPlacementId);
            return true;
        }
        return false;
    }

    @Override
    public boolean showAd(Fragment fragment) {
        if (isAdAvailable() && fragment != null) {
            // Starts only when fragment.isAdded() is true; otherwise returns false, as for an
            // unavailable ad.
            if (fragment.isAdded()) {
                NativeIntAd.start(fragment.getContext(), adPlaceId, adPlacementId);
                return true;
            }
        }
        return false;
    }

    // 加载广告的状态
    @Override
    public boolean isLoading() {
        // False before the first loadAd call, while adLoader is still null.
        return adLoader != null && adLoader.isLoading();
    }

    @Override
    public void loadAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The builder goes to checkIfAddAdmobNPA before build(), so anything it adds becomes part
        // of the request.
        checkIfAddAdmobNPA(builder);
        // Each call creates a new AdLoader that replaces the previous one, so isLoading only
        // tracks the latest load.
        adLoader = new AdLoader.Builder(AppContext.getContext(), adPlacementId).forNativeAd(new AdmobNativeLoadListener(this)).withAdListener(new AdmobNativeAdListener(this)).build();
        adLoader.loadAd(builder.build());
    }

    @Override
    public void destroy() {
        // Guards against destroy being called before the load listener has stored a native ad.
        if (adItem != null) {
            adItem.destroy();
        }
    }
}
