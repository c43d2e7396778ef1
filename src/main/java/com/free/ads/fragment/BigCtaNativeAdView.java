/*
 * Custom FrameLayout that shows an already cached native ad for one placement. Callers must call
 * init after construction: it stores the style and placement, inflates a card or frame layout,
 * hides the placeholder and container, then calls loadAd. loadAd starts a preload, looks up the
 * placement, takes a cached ad from AdManager and hands it to showAd, which picks the renderer by
 * the ad's class. Detaching from the window destroys the ad and releases the loader. While
 * AdManager.isForbidden returns true, touches are intercepted before child views get them.
 */
package com.free.ads.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import analytics.Analytics;

import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.config.AdPlaceBean;

import app.ads.AdManager;
import app.ads.AdViewIds;
import app.ads.AdLayouts;
import app.ads.AdLoader2;

import preload.AdPreloader;

import app.ads.render.AdmobAdRenderer;
import app.ads.render.FbAdRenderer;

public class BigCtaNativeAdView extends FrameLayout {
    private Context context;
    private View placeholder;
    private FrameLayout container;
    private AdLoader2 adLoader;
    private AdPlaceBean placeBean;

    /**
     * Set by loadAd from AdManager's cache and destroyed in releaseAds.
     */
    private AdObject adObject;

    /**
     * Passed unchanged to both renderers to choose their presentation.
     */
    public int style = 0;

    public String placeId = AdPlaceBean.TYPE_SHOUYE2;

    /**
     * Both objects are null-checked because the view can be detached before any ad was picked.
     */
    private void releaseAds(){
        if(adObject != null){
            adObject.destroy();
        }

        if(adLoader != null){
            adLoader.release();
        }
    }
    /**
     * An ad of any other class leaves the container visible but empty and still logs the show
     * event; if rendering throws, only the placeholder is shown again.
     */
    private void showAd() {
        try {
            placeholder.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            if(adObject instanceof AdmobUnifiedAdvanceAd){
                AdmobAdRenderer.showAdmobAd((AdmobUnifiedAdvanceAd)adObject, style, container);
            }else if(adObject instanceof FbNativeAd){
                FbAdRenderer.showFbAd((FbNativeAd)adObject, style, container, null);
            }

            Analytics.logEvent("ad_call_info_show");
        }catch (Exception e){
            e.printStackTrace();
            placeholder.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Only stores the context; nothing is inflated until init, so placeholder and container stay
     * null until then.
     */
    public BigCtaNativeAdView(Context context, AttributeSet attrs) {

        super(context, attrs);
        setupViews(context);


    }


    private void setupViews(Context context) {
        this.context = context;
    }

    /**
     * adLayoutStyle 0 inflates the card layout, whose container is cast to CardView to take
     * AdManager's card colour; any other value inflates the plain frame layout.
     */
    public void init(int style, int adLayoutStyle, String placeId) {
        this.style = style;
        this.placeId = placeId;
        // 0 使用卡片布局，其它使用普通布局
        if(adLayoutStyle == 0){
            LayoutInflater.from(context).inflate(AdLayouts.nativeAdCard, this, true);
            placeholder = findViewById(AdViewIds.adPlaceholder);
            container = findViewById(AdViewIds.adContainer);
            container.setVisibility(GONE);
            ((CardView)container).setCardBackgroundColor(AdManager.getInstance().getCardBackgroundColor());
        }else{
            LayoutInflater.from(context).inflate(AdLayouts.nativeAdFrame, this, true);
            placeholder = findViewById(AdViewIds.adPlaceholder);
            container = findViewById(AdViewIds.adContainer);
            container.setVisibility(GONE);
        }


        placeholder.setVisibility(GONE);
        loadAd();
    }

    /**
     * The preload and placement lookup run before the guards, so they happen even when the method
     * then returns early because ads are hidden or isAdsInitialized is true. An ad is shown only
     * when the placement exists and its status is not AD_STATUS_OFF; onAdConsumed receives the
     * picked object even when it is null.
     */
    public void loadAd() {
        AdPreloader.preload(placeId);
        placeBean = AdManager.getInstance().findAdPlace(placeId);
        if(!AdManager.isShowAds()){
            return;
        }

        if(AdManager.isAdsInitialized()){
            return;
        }

        if (placeBean != null && placeBean.getAdStatus() != AdPlaceBean.AD_STATUS_OFF) {
            try {
                adObject = AdManager.getInstance().pickCachedAd(placeId);

                AdManager.getInstance().onAdConsumed(adObject);

                if (adObject != null) {
                    showAd();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Returning true takes the whole touch stream away from the rendered ad views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return AdManager.isForbidden();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing on detach ties the ad's lifetime to the view being on screen.
        super.onDetachedFromWindow();
        releaseAds();
    }

}
