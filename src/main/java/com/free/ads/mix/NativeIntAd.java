/*
 * Full-screen activity that shows one cached native ad as an interstitial. start() puts the place
 * and placement IDs into the intent. onCreate fetches the cached AdObject and its AdPlaceBean from
 * AdManager, closing at once if any lookup fails, then renders the ad into the container. Both an
 * ad click and a failed lookup go through closeAd, which notifies the ad object and finishes.
 * onDestroy releases the ad, and Back works only when the place config allows it.
 */
package com.free.ads.mix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;

import java.util.Random;

import app.ads.AdLayouts;
import app.ads.AdManager;
import app.ads.AdViewIds;
import app.ads.AnimIds;

import app.ads.render.AdRenderer;

import base.BaseAdActivity;

import app.ads.listener.AdClickListener;

/**
 * 原生插页广告
 */
public class NativeIntAd extends BaseAdActivity {
    /**
     * Set only after adObject has been found, so it stays null on early exits; closeAd and
     * onBackPressed both guard against that.
     */
    private AdPlaceBean placeBean;
    private AdObject adObject;

    private void closeAd() {
        // For the "voip_rewardvideo" place, the reward-video-closed callback fires before the
        // general closed callback. Both are skipped when onCreate bailed out before any ad was
        // found.
        if (placeBean != null && TextUtils.equals(placeBean.getAdPlaceID(), "voip_rewardvideo")) {
            if (adObject != null) {
                adObject.onBaseAdOnRewardVideoClosed();
            }
        }
        if (adObject != null) {
            adObject.onBaseAdClosed();
        }
        finish();
    }

    private void showNativeAd() {
        ViewGroup adContainer = findViewById(AdViewIds.adContainer);

        // Lucky-style ads skip prepareAdContainer and render into the container as it is.
        if (adObject.getAdStyle() != AdPlaceBean.AD_STYLE_LUCKY) {
            prepareAdContainer(adContainer);
        }

        try {
            // Any click reported by the rendered ad ends the interstitial through closeAd, so the
            // closed callbacks fire.
            AdRenderer.showAd(adObject, adContainer, 0, new AdClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
        } catch (Exception e) {
            // A render failure finishes directly without closeAd, so no closed callbacks are sent
            // to the ad object.
            e.printStackTrace();
            finish();
        }
    }

    private void setRandomWindowAnimation() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // nextInt(10) gives 0..9 and % 5 folds that to 0..4, so each of the five animations gets
        // two of the ten values. For example, 7 becomes 2, which selects slide-bottom, and the
        // default branch only receives 4.
        int randomInt = new Random().nextInt(10) % 5;
        switch (randomInt) {
            case 0:
                attributes.windowAnimations = AnimIds.windowAnimFade;
                break;
            case 1:
                attributes.windowAnimations = AnimIds.windowAnimSlideLeft;
                break;
            case 2:
                attributes.windowAnimations = AnimIds.windowAnimSlideBottom;
                break;
            case 3:
                attributes.windowAnimations = AnimIds.windowAnimSlideTop;
                break;
            default:
                attributes.windowAnimations = AnimIds.windowAnimScale;
                break;
        }
        getWindow().setAttributes(attributes);
    }

    /**
     * 启动
     */
    public static void start(Context context, String adPlaceID, String adPlacementID) {
        try {
            Intent intent = new Intent(context, NativeIntAd.class);
            intent.putExtra("ad_place_id", adPlaceID);
            intent.putExtra("ad_placement_id", adPlacementID);
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Launch failures are only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Any other getIsBack() value ignores the press. A null placeBean also ignores it, so Back
        // does nothing until the lookup has succeeded.
        if (placeBean != null && placeBean.getIsBack() == 1) {
            //可返回
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);

        setContentView(AdLayouts.nativeIntAd);

        // Sets the window attributes after the content view is in place; the chosen animation
        // applies to this window.
        setRandomWindowAnimation();

        if (getIntent() != null) {
            String adPlacementID = getIntent().getStringExtra("ad_placement_id");
            if (TextUtils.isEmpty(adPlacementID)) {
                closeAd();
                return;
            }

            String adPlaceID = getIntent().getStringExtra("ad_place_id");
            if (TextUtils.isEmpty(adPlaceID)) {
                closeAd();
                return;
            }

            // Arguments are placement ID then place ID. Null means nothing is cached for that
            // pair, so the activity closes without showing anything.
            adObject = AdManager.getInstance().getCachedAd(adPlacementID, adPlaceID);
            if (adObject == null) {
                closeAd();
                return;
            }

            // The place is looked up by the ad object's own place ID, not by the adPlaceID extra
            // from the intent.
            placeBean = AdManager.getInstance().findAdPlace(adObject.getAdPlaceId());
            if (placeBean == null) {
                closeAd();
                return;
            }

            showNativeAd();
        } else {
            closeAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guarded because onCreate can close before any ad was found.
        if (adObject != null) {
            adObject.destroy();
        }
    }
}
