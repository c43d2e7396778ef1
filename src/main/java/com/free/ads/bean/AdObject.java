/*
 * Holds one ad of generic type T together with its placement identifiers, timing fields and
 * optional listener slots, and turns ad-network events into calls on those listeners plus
 * reporting. Subclasses implement loading, availability and showing, and call the onBase methods
 * from their network callbacks. Each of those methods reports first and then notifies the matching
 * listener if it is set. setAdItem is the only setter that stores the ad, and it re-runs the
 * subclass's setAdListener, so replacing the item also re-wires its callbacks. The show count that
 * AdManager keeps per adPlaceId links reportAdShowEvent to the style rotation in setAdStyle.
 */
package com.free.ads.bean;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.free.ads.config.AdPlaceBean;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;

import common.AppContext;

import callback.AdCallback;
import callback.AdClickCallback;
import callback.AdCloseListener;
import callback.AdRewardCallback;

import app.ads.AdManager;
import app.ads.toast.AdToast;

import logging.Logger;

import preload.AdPreloader;

import stats.AdPlaceStats;

/**
 * Ad object abstract class for Expiration timer and ad lifecycle management
 */
public abstract class AdObject<T> {

    /**
     * Listener slots are optional, and every notification below checks for null first, so leaving
     * one unset just skips that callback.
     */
    public AdCallback adCallback;
    public AdCloseListener adOnCloseListener;
    public AdClickCallback adClickCallback;
    public AdRewardCallback adOnRewardedCallback;

    /**
     * Subclasses compare it with the age measured from cacheTime in isAdAvailable.
     */
    protected static final int EXPIRED_TIME = 3000000; // ms, 50 minutes
    /**
     * Set only through setAdItem so that setAdListener runs for each new value; null means no ad
     * is held.
     */
    protected T adItem;
    /**
     * Key for AdManager's per-place show count, click stats and style rotation, whereas
     * adPlacementId is the network unit id used for loading and failure reports.
     */
    protected String adPlaceId; //广告位id
    protected String adSize;
    public String adPlacementId;
    protected String sourceName;
    public String adFormatType;
    protected int adStyle;

    protected int luckyBonus;
    protected int weight;
    protected long startLoadTime; //开始加载时间
    protected String adScreen;
    public boolean isLoadFailed;

    protected long createTime;
    /**
     * The subclasses' isAdAvailable measures age from this value, and it changes only through
     * setCacheTime.
     */
    protected long cacheTime; //缓存时间
    protected long loadFinishTime; //完成时间

    protected abstract void setAdListener();
    public abstract boolean isAdAvailable();
    public abstract boolean isLoading();
    public abstract void loadAd();
    public abstract boolean showAd();
    public abstract void destroy();

    // admob NPA setting
    protected void checkIfAddAdmobNPA(AdRequest.Builder builder) {
        // set admob Non-Personalized-Ads for ConsentStatus.NON_PERSONALIZED
        if (ConsentInformation.getInstance(AppContext.getContext()).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            // The consent status is read on every call, so a change applies to the next request
            // built; for any other status the builder is left unchanged. "npa" set to "1" is the
            // AdMob network extra asking for non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
    }

    /**
     * The same check for Ad Manager request builders, which are a separate builder type and so
     * need their own overload.
     */
    protected void checkIfAddAdmobNPA(AdManagerAdRequest.Builder builder) {
        // set admob Non-Personalized-Ads for ConsentStatus.NON_PERSONALIZED
        if (ConsentInformation.getInstance(AppContext.getContext()).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
    }

    /**
     * Returns this for chaining; the raw type AdObject is returned, so chained calls lose T.
     */
    public AdObject setAdCallback(AdCallback callback) {
        adCallback = callback;
        return this;
    }

    /**
     * The subclasses shown route the Fragment form through its host activity.
     */
    public abstract boolean showAd(Fragment fragment);
    public abstract boolean showAd(Activity activity);


    // callbacks to notify the loaded state of an ad.
    public void onBaseAdLoadError(int adErrorCode) {
        // Subclasses route both load failures and show failures here, so adCallback.onAdFailed can
        // fire for either, and the report always runs before the listener.
        reportAdLoadFailedEvent(adErrorCode);

        if (adCallback != null) {
            adCallback.onAdFailed(adErrorCode);
        }
    }

    public void onBaseAdClosed() {
        if (adOnCloseListener != null) {
            adOnCloseListener.onAdClosed();
        }
    }

    public void onBaseAdClicked() {
        // The global click record and the per-ad click report both run before adClickCallback, so
        // clicks are counted even with no listener set.
        AdManager.recordAdClick();
        reportAdClickEvent();

        if (adClickCallback != null) {
            adClickCallback.onAdClicked();
        }
    }

    public void onBaseAdLoadStart() {
        if (adCallback != null) {
            adCallback.onAdLoading();
        }

        // Runs after the listener; the start, success and failure paths each pass AdToast a
        // different fixed value.
        AdToast.show(this, 0);
    }

    // 2) success
    public void onBaseAdLoadSuccess() {
        reportAdLoadSuccessEvent();

        if (adCallback != null) {
            // Passes this object so the listener can keep it and call showAd later.
            adCallback.onAdLoaded(this);
        }
    }


    public void reportAdLoadSuccessEvent() {
        AdToast.show(this, 1);
    }


    public void reportAdLoadFailedEvent(int adErrorCode) {

        // Keyed by adPlacementId, unlike the show and click reports below, which use adPlaceId.
        AdPreloader.reportLoadFailure(adPlacementId, adErrorCode);

        AdToast.showWithMessage(this, 2, String.valueOf(adErrorCode));
    }

    public void reportAdShowEvent() {
        // This count also drives setAdStyle's rotation for the same adPlaceId, so each reported
        // show moves that place on to its next style.
        AdManager.incrementAdPlaceCount(adPlaceId);

        AdPreloader.trackEvent("AD_Show", this);
    }

    public void reportAdClickEvent() {
        AdPreloader.trackEvent("AD_Click", this);

        AdPlaceStats.recordClick(adPlaceId);
    }

    /*Reward video callbacks section below*/

    // 1) onRewardVideoOpened callback
    public void onBaseAdOnRewardVideoOpened() {
        if (adOnRewardedCallback != null) {
            adOnRewardedCallback.onRewardVideoOpened();
        }
    }

    // 2) onRewardVideoStarted callback
    public void onBaseAdOnRewardVideoStarted() {
        if (adOnRewardedCallback != null) {
            adOnRewardedCallback.onRewardVideoStarted();
        }
    }

    // 3) onRewardVideoClosed callback
    public void onBaseAdOnRewardVideoClosed() {
        if (adOnRewardedCallback != null) {
            adOnRewardedCallback.onRewardVideoClosed();
        }
    }

    // 4) onRewarded callback
    public void onBaseAdOnRewarded(RewardItem item) {
        if (adOnRewardedCallback != null) {
            adOnRewardedCallback.onRewarded(item);
        }
    }

    public void setAdOnRewardedCallback(AdRewardCallback adOnRewardedCallback) {
        this.adOnRewardedCallback = adOnRewardedCallback;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setAdOnCloseListener(AdCloseListener adOnCloseListener) {
        this.adOnCloseListener = adOnCloseListener;
    }

    public void setAdClickCallback(AdClickCallback adClickCallback) {
        this.adClickCallback = adClickCallback;
    }

    public T getAdItem() {
        return adItem;
    }

    public void setAdItem(T adItem) {
        this.adItem = adItem;
        // Re-attaching on every assignment keeps the network callback on the current item; the
        // subclasses ignore a null item.
        setAdListener();
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public boolean isFacebook() {
        // TextUtils.equals is null-safe, so an unset sourceName gives false here and in isAdmob.
        return TextUtils.equals(sourceName, "fb");
    }

    public boolean isAdmob() {
        return TextUtils.equals(sourceName, "admob");
    }

    public int getAdStyle() {
        return adStyle;
    }

    public void setAdStyle(int adStyle) {
        if (adStyle == AdPlaceBean.AD_STYLE_RANDOM) {
            // Reads AdManager's show count for adPlaceId, so adPlaceId must be set before this
            // call for the rotation to follow that place.
            int count = AdManager.getAdPlaceCount(adPlaceId);

            // Cycles through the three styles by show count: a count of 4 gives index 1 and so
            // AD_STYLE_LUCKY, and a count of 6 gives index 0 and so AD_STYLE_SKIP.
            int styleIndex = count % 3;
            int[] styles = {AdPlaceBean.AD_STYLE_SKIP, AdPlaceBean.AD_STYLE_LUCKY, AdPlaceBean.AD_STYLE_HI};
            int finalStyle = styles[styleIndex];

            Logger.debug("adPlaceId = " + adPlaceId + " showCount = " + count + " index = " + styleIndex + " finalStyle = " + finalStyle);

            this.adStyle = finalStyle;
        } else {
            // Any other value, an unknown one included, is stored as given.
            this.adStyle = adStyle;
        }
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public void setAdPlaceId(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public String getAdPlacementId() {
        return adPlacementId;
    }

    public void setAdPlacementId(String adPlacementId) {
        this.adPlacementId = adPlacementId;
    }

    public String getAdSize() {
        return adSize;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getAdFormatType() {
        return adFormatType;
    }

    public void setAdFormatType(String adFormatType) {
        this.adFormatType = adFormatType;
    }

    public long getStartLoadTime() {
        return startLoadTime;
    }

    public void setStartLoadTime(long startLoadTime) {
        this.startLoadTime = startLoadTime;
    }

    public long getLoadFinishTime() {
        return loadFinishTime;
    }

    public void setLoadFinishTime(long loadFinishTime) {
        this.loadFinishTime = loadFinishTime;
    }

    public int getLuckyBonus() {
        return luckyBonus;
    }

    public void setLuckyBonus(int luckyBonus) {
        this.luckyBonus = luckyBonus;
    }

    public String getAdScreen() {
        return adScreen;
    }

    public void setAdScreen(String adScreen) {
        this.adScreen = adScreen;
    }

    @Override
    public String toString() {
        return "AdObject{" +
                ", adPlaceId='" + adPlaceId + '\'' +
                ", adPlacementId='" + adPlacementId + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", adFormatType='" + adFormatType + '\'' +
                '}';
    }
}
