/*
 * Gives static names to the layout resource IDs that the ad code inflates. There are native and
 * full layouts, each with a default and three styles, for two source families, plus an info toast,
 * two interstitial activity layouts, a native card and a native frame. Each field is a plain alias
 * of an R.layout ID.
 */
package app.ads;

import com.easy.vpn.R;

public final class AdLayouts {
    public static final int admobNative = R.layout.ad_admob_native;
    public static final int admobFullDefault = R.layout.ad_admob_full_default;
    public static final int admobFullStyle1 = R.layout.ad_admob_full_style1;
    public static final int admobFullStyle2 = R.layout.ad_admob_full_style2;
    public static final int admobFullStyle3 = R.layout.ad_admob_full_style3;
    public static final int fbNative = R.layout.ad_fb_native;
    public static final int fbFullDefault = R.layout.ad_fb_full_default;
    public static final int fbFullStyle1 = R.layout.ad_fb_full_style1;
    public static final int fbFullStyle2 = R.layout.ad_fb_full_style2;
    public static final int fbFullStyle3 = R.layout.ad_fb_full_style3;
    public static final int LAYOUT_INFO_TOAST = R.layout.ad_info_toast;
    public static final int contentIntAd = R.layout.activity_content_int_ad;
    public static final int nativeIntAd = R.layout.activity_native_int_ad;
    public static final int nativeAdCard = R.layout.ad_native_card;
    public static final int nativeAdFrame = R.layout.ad_native_frame;
}
