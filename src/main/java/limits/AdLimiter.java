/*
 * Records when ads were forbidden as a timestamp in preferences and reads it back against the
 * current local date.
 */
package limits;

import utils.Prefs;
import utils.TimeUtils;

/** Daily ad-click limiter: once forbidden, ads stay off until the next day. */
public class AdLimiter {
    private static final String KEY_FORBID_TIME = "key_ad_limiter_forbid_time";
    private static final int DEFAULT_MAX_AD_CLICKS = 5;

    private static volatile String serverUrl = "";
    private static volatile String countryCode = "";

    public static void setServerUrl(String url) {
        // Null becomes an empty string, so later reads never see null.
        serverUrl = url == null ? "" : url;
    }

    public static void setCountryCode(String code) {
        countryCode = code == null ? "" : code;
    }

    public static int getMaxAdClicks() {
        return DEFAULT_MAX_AD_CLICKS;
    }

    public static void forbid() {
        Prefs.getInstance().putLong(KEY_FORBID_TIME, System.currentTimeMillis());
    }

    public static boolean isForbidden() {
        long forbidTime = Prefs.getInstance().getLong(KEY_FORBID_TIME, 0);
        // A stored 0 means never forbidden; otherwise the block lifts at local midnight, e.g.
        // forbidden at 23:50, this reads false at 00:01.
        return forbidTime > 0 && TimeUtils.isToday(forbidTime);
    }
}
