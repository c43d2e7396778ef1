/*
 * Builds Facebook Audience Network native ad views inside a container. Both methods clear the
 * container and detach the ad from earlier views. They then inflate a layout, add the ad options
 * view, colour and fill the text, mark the ad consumed and set up close handling. Finally they add
 * the view and register the clickable children. showFbAd styles its own close button from the ad
 * place. showFbAdWithStyle picks the layout from the ad style and leaves close or countdown
 * handling to AdViewBinder.
 */
package app.ads.render;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.config.AdPlaceBean;

import common.AppContext;
import app.util.PixelUtils;

import app.ads.AdLayouts;
import app.ads.AdManager;
import app.ads.AdViewIds;
import app.ads.ColorIds;
import app.ads.listener.AdClickListener;

import java.util.ArrayList;
import java.util.List;

public class FbAdRenderer {
    /**
     * 显示fb广告
     */
    public static void showFbAd(FbNativeAd fbAd, int theme, ViewGroup adContainer, AdClickListener listener) {
        //清除容器
        adContainer.removeAllViews();
        // Unregistering first detaches the ad from any earlier views, so the registration at the
        // end binds only the new ones.
        fbAd.getAdItem().unregisterView();

        NativeAd nativeAd = fbAd.getAdItem();

        int layoutId = AdLayouts.fbNative;

        // With a root and no attach flag, inflate attaches the layout to the new FrameLayout and
        // returns that FrameLayout. adView is therefore the wrapper, and lookups search inside it.
        View adView = LayoutInflater.from(AppContext.get()).inflate(layoutId, new FrameLayout(AppContext.get()));

        //广告区域
        NativeAdLayout nativeAdLayout = adView.findViewById(AdViewIds.nativeAdLayout);
        //设置广告标记
        LinearLayout adChoicesContainer = adView.findViewById(AdViewIds.adChoicesContainer);
        adChoicesContainer.setVisibility(View.VISIBLE);

        // The options view is tied to both the ad and the NativeAdLayout found in the layout.
        AdOptionsView adOptionsView = new AdOptionsView(AppContext.get(), nativeAd, nativeAdLayout);
        adChoicesContainer.addView(adOptionsView);

        AdIconView nativeAdIcon = adView.findViewById(AdViewIds.icon);
        TextView nativeAdTitle = adView.findViewById(AdViewIds.headline);
        MediaView nativeAdMedia = adView.findViewById(AdViewIds.media);
        TextView nativeAdBody = adView.findViewById(AdViewIds.body);

        // Theme 0 uses the primary colours, and any other value uses the alternate pair.
        if (theme == 0) {
            nativeAdTitle.setTextColor(AppContext.get().getResources().getColor(ColorIds.headlineColor));
            nativeAdBody.setTextColor(AppContext.get().getResources().getColor(ColorIds.bodyColor));
        } else {
            nativeAdTitle.setTextColor(AppContext.get().getResources().getColor(ColorIds.headlineColorAlt));
            nativeAdBody.setTextColor(AppContext.get().getResources().getColor(ColorIds.bodyColorAlt));
        }

        TextView nativeAdCallToAction = adView.findViewById(AdViewIds.callToAction);

        // The ad is marked consumed here as well as in AdRenderer.showAd, so calling this method
        // directly still records it.
        AdManager.getInstance().onAdConsumed(fbAd);

        ImageView closeBtn = adView.findViewById(AdViewIds.close);
        // The close listener is bound even when no place config is found; only its styling depends
        // on the config.
        closeBtn.setOnClickListener(listener);

        AdPlaceBean adPlaceBean = AdManager.getInstance().findAdPlace(fbAd.getAdPlaceId());
        if (adPlaceBean != null) {
            // The close button is square, with its side taken from the place's close size in dp.
            // For example, 24 becomes 24 dp in px.
            int showSize = PixelUtils.toPx(adPlaceBean.getShowCloseSize());

            GradientDrawable gd = (GradientDrawable) closeBtn.getBackground();
            gd.setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));

            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(showSize, showSize);
            // Right alignment covers every API level. ALIGN_PARENT_END, added on API 17+, also
            // handles RTL layouts.
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            // New RelativeLayout params replace the inflated ones and add a 2 dp bottom margin,
            // which assumes a RelativeLayout parent.
            closeParams.setMargins(0, 0, 0, PixelUtils.toPx(2.0F));
            closeBtn.setLayoutParams(closeParams);
        }

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // Only these views trigger the ad click. The close button and options view are left out,
        // so closing does not count as an ad click.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdCallToAction);

        adContainer.addView(adView);
        // Registration happens after the view is added and targets the container, with the media
        // and icon views passed separately.
        nativeAd.registerViewForInteraction(adContainer, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * 显示fb广告
     */
    public static void showFbAdWithStyle(FbNativeAd fbAd, int theme, ViewGroup adContainer, AdClickListener listener) {
        //清除容器
        adContainer.removeAllViews();
        fbAd.getAdItem().unregisterView();

        NativeAd nativeAd = fbAd.getAdItem();

        int layoutId;
        // Each known style maps to its own full-screen layout, and any other value falls back to
        // the default.
        if (fbAd.getAdStyle() == AdPlaceBean.AD_STYLE_SKIP) {
            layoutId = AdLayouts.fbFullStyle1;
        } else if (fbAd.getAdStyle() == AdPlaceBean.AD_STYLE_LUCKY) {
            layoutId = AdLayouts.fbFullStyle2;
        } else if (fbAd.getAdStyle() == AdPlaceBean.AD_STYLE_HI) {
            layoutId = AdLayouts.fbFullStyle3;
        } else {
            layoutId = AdLayouts.fbFullDefault;
        }

        // As in showFbAd, the returned view is the temporary FrameLayout wrapping the inflated
        // layout.
        View adView = LayoutInflater.from(AppContext.get()).inflate(layoutId, new FrameLayout(AppContext.get()));

        //广告区域
        NativeAdLayout nativeAdLayout = adView.findViewById(AdViewIds.nativeAdLayout);
        //设置广告标记
        LinearLayout adChoicesContainer = adView.findViewById(AdViewIds.adChoicesContainer);
        adChoicesContainer.setVisibility(View.VISIBLE);

        AdOptionsView adOptionsView = new AdOptionsView(AppContext.get(), nativeAd, nativeAdLayout);
        adChoicesContainer.addView(adOptionsView);

        AdIconView nativeAdIcon = adView.findViewById(AdViewIds.icon);
        TextView nativeAdTitle = adView.findViewById(AdViewIds.headline);
        MediaView nativeAdMedia = adView.findViewById(AdViewIds.media);
        TextView nativeAdBody = adView.findViewById(AdViewIds.body);

        if (theme == 0) {
            nativeAdTitle.setTextColor(AppContext.get().getResources().getColor(ColorIds.headlineColor));
            nativeAdBody.setTextColor(AppContext.get().getResources().getColor(ColorIds.bodyColor));
        } else {
            nativeAdTitle.setTextColor(AppContext.get().getResources().getColor(ColorIds.headlineColorAlt));
            nativeAdBody.setTextColor(AppContext.get().getResources().getColor(ColorIds.bodyColorAlt));
        }

        TextView nativeAdCallToAction = adView.findViewById(AdViewIds.callToAction);

        AdManager.getInstance().onAdConsumed(fbAd);

        // The SKIP and HI binders read show time from this place, so they need a non-null result.
        // This method does not catch exceptions.
        AdPlaceBean adPlaceBean = AdManager.getInstance().findAdPlace(fbAd.getAdPlaceId());
        // The binder chosen must match the layout picked above, because each binder expects that
        // layout's ids.
        if (fbAd.getAdStyle() == AdPlaceBean.AD_STYLE_SKIP) {
            AdViewBinder.bindCountdownButton(adPlaceBean, adView, listener);
        } else if (fbAd.getAdStyle() == AdPlaceBean.AD_STYLE_LUCKY) {
            AdViewBinder.bindCloseClickStyle2(adView, listener);
        } else if (fbAd.getAdStyle() == AdPlaceBean.AD_STYLE_HI) {
            AdViewBinder.startSkipCountdown(adPlaceBean, adView, listener);
        } else {
            AdViewBinder.bindCloseClick(adView, listener);
        }

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdCallToAction);

        adContainer.addView(adView);
        // The container is registered after adding, with the same clickable set as showFbAd, so
        // the close controls stay out of it.
        nativeAd.registerViewForInteraction(adContainer, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
