/*
 * Wraps a Facebook Audience Network interstitial as an AdObject. setAdListener has to attach its
 * listener before loadAd, so that load, error, click, impression and dismiss events reach the base
 * handlers. Availability requires both the SDK's loaded flag and an unexpired cacheTime. showAd
 * reports the ad as consumed to AdManager before showing it. The Activity and Fragment overloads
 * ignore their argument.
 */
package com.free.ads.bean;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import logging.Logger;

import app.ads.AdManager;

public class FbIntAd extends AdObject<InterstitialAd> {

    public FbIntAd() {
        this.adFormatType = "int";
    }

    @Override
    public boolean isAdAvailable() {
        // The cache window is EXPIRED_TIME = 3,000,000 ms, i.e. 50 minutes after cacheTime.
        return (System.currentTimeMillis() - cacheTime < EXPIRED_TIME) && this.adItem.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        // True from construction until either a load succeeds or an error is recorded, including
        // before loadAd has ever been called.
        return (!this.isLoadFailed) && !this.adItem.isAdLoaded();
    }

    @Override
    public void setAdListener() {
        this.adItem.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
                //用户点击
                FbIntAd.this.onBaseAdClicked();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                //广告加载完
                FbIntAd.this.loadFinishTime = System.currentTimeMillis();
                FbIntAd.this.onBaseAdLoadSuccess();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                //广告加载失败
                Logger.error("onError getErrorCode =  " + adError.getErrorCode() + " getErrorMessage = " + adError.getErrorMessage());
                // Set first so that isLoading turns false, and nothing in this class resets it
                // afterwards.
                FbIntAd.this.isLoadFailed = true;
                FbIntAd.this.loadFinishTime = System.currentTimeMillis();
                // The failed interstitial is released before the error is reported, and
                // loadFinishTime also records when the failure happened.
                FbIntAd.this.adItem.destroy();
                FbIntAd.this.onBaseAdLoadError(adError.getErrorCode());
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                //广告关闭
                FbIntAd.this.onBaseAdClosed();
            }

            // Left empty; impressions are reported from onLoggingImpression instead.
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                //广告展示
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // 广告展示
                FbIntAd.this.reportAdShowEvent();
            }
        });
    }

    @Override
    public boolean showAd() {
        try {
            if (isAdAvailable()) {
                // Consumption is reported before show(). If show() throws, the manager already
                // knows, and the catch turns the result into false.
                AdManager.getInstance().onAdConsumed(this);
                this.adItem.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean showAd(Activity activity) {
        // The activity is unused, so the result is identical to showAd().
        return showAd();
    }

    @Override
    public boolean showAd(Fragment fragment) {
        // The fragment is unused as well, and no isAdded check is made here.
        return showAd();
    }

    @Override
    public void loadAd() {
        adItem.loadAd();
    }

    @Override
    public void destroy() {
        adItem.destroy();
    }
}
