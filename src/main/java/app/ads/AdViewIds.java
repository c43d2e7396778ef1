/*
 * Static aliases of view IDs from three families: the ad_ IDs of the ad layouts, the ad_info_ IDs
 * and the content_ad_ IDs. Each field is a plain R.id alias with no logic.
 */
package app.ads;

import com.easy.vpn.R;

public final class AdViewIds {
    public static final int media = R.id.ad_media;
    public static final int headline = R.id.ad_headline;
    public static final int body = R.id.ad_body;
    public static final int callToAction = R.id.ad_call_to_action;
    public static final int icon = R.id.ad_icon;
    public static final int advertiser = R.id.ad_advertiser;
    public static final int close = R.id.ad_close;
    public static final int skipText = R.id.ad_skip_text;
    public static final int content = R.id.ad_content;
    public static final int skipProgress = R.id.ad_skip_progress;
    public static final int nativeAdLayout = R.id.ad_native_ad_layout;
    public static final int adChoicesContainer = R.id.ad_choices_container;
    public static final int adContainer = R.id.ad_container;
    public static final int adPlaceholder = R.id.ad_placeholder;
    /**
     * From here to MESSAGE the fields alias the ad_info_ IDs and use upper-case names. Several of
     * them, such as PLACE_ID, FORMAT and DURATION, share names with fields of Strings.
     */
    public static final int VERSION = R.id.ad_info_version;
    public static final int PLACE_ID = R.id.ad_info_place_id;
    public static final int SOURCE = R.id.ad_info_source;
    public static final int PLACEMENT = R.id.ad_info_placement;
    public static final int FORMAT = R.id.ad_info_format;
    public static final int START_TIME = R.id.ad_info_start_time;
    public static final int FINISH_TIME = R.id.ad_info_finish_time;
    public static final int DURATION = R.id.ad_info_duration;
    public static final int MESSAGE = R.id.ad_info_message;
    /**
     * The remaining fields alias the content_ad_ IDs.
     */
    public static final int closeLayout = R.id.content_ad_close_layout;
    public static final int iconImage = R.id.content_ad_icon;
    public static final int coverImage = R.id.content_ad_cover;
    public static final int titleText = R.id.content_ad_title;
    public static final int descText = R.id.content_ad_desc;
    public static final int clickLayout = R.id.content_ad_click_layout;
    public static final int appNameText = R.id.content_ad_app_name;
    public static final int appIconImage = R.id.content_ad_app_icon;
}
