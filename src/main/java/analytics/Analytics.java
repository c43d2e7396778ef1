/*
 * Static helpers that write analytics events to Logcat under the tag Analytics. Events are logged
 * at info level: the name alone, or the name followed by a space and either a value or key=value.
 * Exceptions go at warn level with their stack trace. reportError does the same as logException,
 * and the VPN helpers fill in fixed event names.
 */
package analytics;

import android.app.Activity;
import android.util.Log;

/** The app's analytics facade: events are written to the log only. */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event, String value) {
        Log.i(TAG, event + " " + value);
    }

    public static void logEvent(String event, String key, String value) {
        Log.i(TAG, event + " " + key + "=" + value);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "exception", throwable);
    }

    public static void reportError(Throwable throwable) {
        logException(throwable);
    }

    public static void trackStart(Activity activity) {
        Log.i(TAG, "start " + activity.getClass().getSimpleName());
    }

    public static void trackDestroy(Activity activity) {
        Log.i(TAG, "destroy " + activity.getClass().getSimpleName());
    }

    /**
     * For example, alias "de1" and country "DE" log "vpn_connected de1=DE".
     */
    public static void logConnected(String alias, String country) {
        logEvent("vpn_connected", alias, country);
    }

    public static void logConnectFailed(String country) {
        logEvent("vpn_connect_failed", country);
    }

    public static void logUnsupported(String packageName) {
        logEvent("vpn_unsupported", packageName);
    }
}
