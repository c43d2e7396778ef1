package stats;

import utils.Prefs;

/** Per-place ad click counter (prefs key ad_click_<placeId>). */
public class AdPlaceStats {

    public static void recordClick(String adPlaceId) {
        String key = "ad_click_" + adPlaceId;
        Prefs.getInstance().putInt(key, Prefs.getInstance().getInt(key, 0) + 1);
    }
}
