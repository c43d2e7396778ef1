/*
 * Sends analytics events through one shared tracker, and returns the advertising ID only when the
 * region check, the config and the device's limit-ad-tracking setting all allow it. trackEvent
 * does nothing until initTracker has created the tracker, so events sent earlier are dropped.
 */
package com.bradania.android.sdk.metadata;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.easy.vpn.R;
import com.bradania.android.sdk.data.config.Config;
import com.bradania.android.sdk.monitor.RegionChecker;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AdTracker {
    
    private static Tracker tracker;
    
    /**
     * Synchronized and null-checked, so concurrent or repeated calls create the tracker at most
     * once.
     */
    public synchronized static void initTracker(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        if (tracker == null)
            tracker = analytics.newTracker(R.xml.global_tracker);
    }
    
    public static void trackEvent(String category, String action) {
        if (tracker == null) {
            return;
        }
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }

    public static String getAdvertisingId(Context context) {
        try {

            if (RegionChecker.isInEu(context)) {
                return null;
            }

            // This lookup can fetch over the network, and AdvertisingIdClient also blocks on I/O;
            // any exception from either ends in a null result.
            Config config = LocationInfoFetcher.getLocationInfo(context, null, SdkUtils.getPackageCode());
            if (config == null) return null;

            if (!config.getSendAdID()) return null;

            AdvertisingIdClient.Info adInfo = null;
            try {
                // A failure here leaves adInfo null, which falls through to return null.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (Exception ex) {
            }

            if (adInfo != null) {
                if (!adInfo.isLimitAdTrackingEnabled())
                    return adInfo.getId();
            }
        } catch (Exception ex) { }

        return null;
    }
}
