/*
 * Static aliases of the ad string resources: the skip label, its countdown format, and the
 * ad_info_ strings. Several of these share upper-case names with fields of AdViewIds, such as
 * PLACE_ID and DURATION.
 */
package app.ads;

import com.easy.vpn.R;

public final class Strings {
    public static final int skip = R.string.ad_skip;
    public static final int skipCountdownFormat = R.string.ad_skip_countdown;
    public static final int APP_VERSION = R.string.ad_info_app_version;
    public static final int PLACE_ID = R.string.ad_info_place_id;
    public static final int SOURCE_NAME = R.string.ad_info_source_name;
    public static final int PLACEMENT_ID = R.string.ad_info_placement_id;
    public static final int FORMAT = R.string.ad_info_format;
    public static final int START_TIME = R.string.ad_info_start_time;
    public static final int FINISH_TIME = R.string.ad_info_finish_time;
    public static final int DURATION = R.string.ad_info_duration;
}
