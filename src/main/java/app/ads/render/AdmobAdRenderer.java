/*
 * Inflates Admob native ads into a container. showAdmobAd uses one fixed native layout.
 * showAdmobAdWithClick picks a full-screen layout from the ad's style, binds a matching close or
 * countdown behaviour through AdViewBinder, and sizes the media. Both fill the views through
 * populateAdmobView before adding them to the container. Any exception in either show method is
 * caught and printed, which leaves the container empty because it was cleared first.
 */
package app.ads.render;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.config.AdPlaceBean;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import common.AppContext;

import app.ads.AdLayouts;
import app.ads.AdManager;
import app.ads.AdViewIds;
import app.ads.ColorIds;
import app.ads.listener.AdClickListener;

import androidx.core.content.ContextCompat;

public class AdmobAdRenderer {
    /**
     * 显示admob广告
     */
    public static void showAdmobAd(AdmobUnifiedAdvanceAd admobAd, int theme, ViewGroup adContainer) {
        //清除容器
        adContainer.removeAllViews();

        //加载广告
        try {
            // A null wrapper or a missing NativeAd leaves the cleared container empty.
            if (admobAd != null) {
                if (admobAd.getAdItem() != null) {
                    NativeAd nativeAd = admobAd.getAdItem();
                    // Inflating with the container as parent but without attaching gives the root
                    // correct layout params. The cast requires the layout root to be a
                    // NativeAdView.
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(AppContext.get()).inflate(AdLayouts.admobNative, adContainer, false);
                    //绑定view
                    populateAdmobView(nativeAd, adView, theme);

                    // The container is cleared again right before adding, so only this view ends
                    // up in it.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示admob广告，带点击事件
     */
    public static void showAdmobAdWithClick(AdmobUnifiedAdvanceAd admobAd, int theme, ViewGroup adContainer, AdClickListener listener) {
        //清除容器
        adContainer.removeAllViews();

        //加载广告
        try {
            if (admobAd != null) {
                if (admobAd.getAdItem() != null) {
                    NativeAd nativeAd = admobAd.getAdItem();

                    // The place can be null. The SKIP and HI binders read show time and close size
                    // from it, so a null place makes them throw, and the catch below handles that.
                    AdPlaceBean adPlaceBean = AdManager.getInstance().findAdPlace(admobAd.getAdPlaceId());

                    int layoutId;
                    // Each known style maps to its own full-screen layout, and any other style
                    // value uses the default layout.
                    if (admobAd.getAdStyle() == AdPlaceBean.AD_STYLE_SKIP) {
                        layoutId = AdLayouts.admobFullStyle1;
                    } else if (admobAd.getAdStyle() == AdPlaceBean.AD_STYLE_LUCKY) {
                        layoutId = AdLayouts.admobFullStyle2;
                    } else if (admobAd.getAdStyle() == AdPlaceBean.AD_STYLE_HI) {
                        layoutId = AdLayouts.admobFullStyle3;
                    } else {
                        layoutId = AdLayouts.admobFullDefault;
                    }

                    NativeAdView adView = (NativeAdView) LayoutInflater.from(AppContext.get()).inflate(layoutId, adContainer, false);
                    //绑定view
                    populateAdmobView(nativeAd, adView, theme);

                    // The binder must match the layout chosen above, because each binder looks up
                    // ids that only that layout provides.
                    if (admobAd.getAdStyle() == AdPlaceBean.AD_STYLE_SKIP) {
                        AdViewBinder.bindCountdownButton(adPlaceBean, adView, listener);
                    } else if (admobAd.getAdStyle() == AdPlaceBean.AD_STYLE_LUCKY) {
                        AdViewBinder.bindCloseClickStyle2(adView, listener);
                    } else if (admobAd.getAdStyle() == AdPlaceBean.AD_STYLE_HI) {
                        AdViewBinder.startSkipCountdown(adPlaceBean, adView, listener);
                    } else {
                        AdViewBinder.bindCloseClick(adView, listener);
                    }

                    // Media is sized after binding, with a margin of 0, so it spans the full
                    // screen width.
                    AdViewBinder.sizeMediaDefault(adView, nativeAd);

                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * the function that applies our ad assets to the UI.
     */
    public static void populateAdmobView(NativeAd nativeAd, NativeAdView adView, int theme) {
        // The MediaView is made visible and registered so the SDK has a place to render the main
        // image or video.
        MediaView mediaView = adView.findViewById(AdViewIds.media);
        mediaView.setVisibility(View.VISIBLE);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(AdViewIds.headline));
        // Registering each asset view tells NativeAdView which child shows which asset.
        adView.setBodyView(adView.findViewById(AdViewIds.body));
        adView.setCallToActionView(adView.findViewById(AdViewIds.callToAction));
        adView.setIconView(adView.findViewById(AdViewIds.icon));
        adView.setAdvertiserView(adView.findViewById(AdViewIds.advertiser));

        int headlineColor;
        // Theme 0 uses the primary colours. Any other theme value uses the alternate set.
        if (theme == 0) {
            headlineColor = ColorIds.headlineColor;
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(AppContext.get(), headlineColor));
            ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(AppContext.get(), ColorIds.bodyColor));
        } else {
            headlineColor = ColorIds.headlineColorAlt;
            ((TextView) adView.getHeadlineView()).setTextColor(ContextCompat.getColor(AppContext.get(), headlineColor));
            ((TextView) adView.getBodyView()).setTextColor(ContextCompat.getColor(AppContext.get(), ColorIds.bodyColorAlt));
        }
        // The advertiser uses the headline color
        ((TextView) adView.getAdvertiserView()).setTextColor(ContextCompat.getColor(AppContext.get(), headlineColor));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The icon and the advertiser text are exclusive. The icon shows when the ad has one;
        // otherwise the advertiser name takes its place.
        TextView advertiser = (TextView) adView.getAdvertiserView();
        ImageView icon = (ImageView) adView.getIconView();
        NativeAd.Image iconImage = nativeAd.getIcon();
        if (iconImage != null) {
            icon.setVisibility(View.VISIBLE);
            advertiser.setVisibility(View.GONE);

            icon.setImageDrawable(iconImage.getDrawable());
        } else {
            icon.setVisibility(View.GONE);
            advertiser.setVisibility(View.VISIBLE);

            advertiser.setText(nativeAd.getAdvertiser());
        }

        // setNativeAd comes last, after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }
}
