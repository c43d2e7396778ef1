/*
 * Shows one loaded ad in a container and picks the renderer from the ad's network and placement.
 * It first marks the ad consumed through AdManager, then clears the container and makes it
 * visible. It then sends full-screen or "big" ads to the Admob or Facebook renderer. An ad that
 * matches no branch leaves the container visible but empty.
 */
package app.ads.render;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.bean.FbNativeAd;

import app.ads.AdManager;
import app.ads.listener.AdClickListener;

public class AdRenderer {
    /**
     * 显示广告
     */
    public static void showAd(AdObject adObject, ViewGroup adContainer, int theme, AdClickListener listener) {
        // Consumption is recorded before any rendering, so an ad that matches no branch still
        // counts as consumed.
        AdManager.getInstance().onAdConsumed(adObject);

        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);

        // Admob ads go full screen when the screen is "full" or the place id is "vpn_qidong".
        // Otherwise "big" size, "vpn_shouye2" or "vpn_conn" gets the plain native layout.
        if (adObject instanceof AdmobUnifiedAdvanceAd) {
            //admob广告
            if (TextUtils.equals(adObject.getAdScreen(), "full") || TextUtils.equals(adObject.getAdPlaceId(), "vpn_qidong")) {
                //全屏广告
                AdmobAdRenderer.showAdmobAdWithClick((AdmobUnifiedAdvanceAd) adObject, theme, adContainer, listener);
            } else if (TextUtils.equals(adObject.getAdSize(), "big") || TextUtils.equals(adObject.getAdPlaceId(), "vpn_shouye2") || TextUtils.equals(adObject.getAdPlaceId(), "vpn_conn")) {
                // This path takes no listener, so no close or skip handler is bound.
                AdmobAdRenderer.showAdmobAd((AdmobUnifiedAdvanceAd) adObject, theme, adContainer);
            }
        } else if (adObject instanceof FbNativeAd) {
            //fb广告
            if (TextUtils.equals(adObject.getAdScreen(), "full") || TextUtils.equals(adObject.getAdPlaceId(), "vpn_qidong")) {
                //全屏广告
                FbAdRenderer.showFbAdWithStyle((FbNativeAd) adObject, theme, adContainer, listener);
            } else if ("big".equals(adObject.getAdSize())) {
                // Facebook ads need the literal size "big" here, and no place-id fallback applies.
                FbAdRenderer.showFbAd((FbNativeAd) adObject, theme, adContainer, listener);
            }
        }
    }
}
