/*
 * Each method writes one log line and sends one analytics event: request events pass the literal
 * "place" and the id, error events pass the id and the error code as text, and trackEvent passes
 * the ad's place id and source name.
 */
package preload;

import com.free.ads.bean.AdObject;

import analytics.Analytics;
import logging.Logger;

/** Reports ad requests, load errors, shows and clicks (log and analytics events). */
public class AdPreloader {

    public static void preload(String adPlaceId) {
        Logger.debug("ad requested adPlaceId = " + adPlaceId);
        Analytics.logEvent("AD_Request", "place", adPlaceId);
    }

    public static void onShowRequested(String adPlaceId) {
        Logger.debug("ad show requested adPlaceId = " + adPlaceId);
        Analytics.logEvent("AD_ShowRequest", "place", adPlaceId);
    }

    public static void reportLoadError(String adPlaceId, int errorCode) {
        Logger.warn("ad load error adPlaceId = " + adPlaceId + " errorCode = " + errorCode);
        Analytics.logEvent("AD_LoadError", adPlaceId, String.valueOf(errorCode));
    }

    public static void reportLoadFailure(String adPlacementId, int errorCode) {
        Logger.warn("ad load failure adPlacementId = " + adPlacementId + " errorCode = " + errorCode);
        Analytics.logEvent("AD_LoadFailure", adPlacementId, String.valueOf(errorCode));
    }

    public static void trackEvent(String event, AdObject adObject) {
        Logger.debug(event + " " + adObject);
        // adObject must be non-null; its toString also appears in the log line.
        Analytics.logEvent(event, adObject.getAdPlaceId(), adObject.getSourceName());
    }
}
