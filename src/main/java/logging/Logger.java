/*
 * Routes all logging through print, which offers each message to an optional interceptor and
 * writes it to logcat only if the interceptor declines. All methods but the two-argument log use
 * one fixed tag, at debug, info, warn or error level. json pretty-prints objects and arrays before
 * logging.
 */
package logging;

import android.util.Log;

public class Logger {
    private static final String TAG = "EasyVpn";
    /**
     * print reads this once into a local, so the null check and the call use the same interceptor
     * even if it is replaced meanwhile.
     */
    private static LogInterceptor interceptor;

    public static void setInterceptor(LogInterceptor logInterceptor) {
        interceptor = logInterceptor;
    }

    private static void print(int level, String tag, String message) {
        // String.valueOf turns a null message into the text "null".
        String msg = String.valueOf(message);
        LogInterceptor current = interceptor;
        if (current != null && current.intercept(level, msg)) {
            return;
        }
        Log.println(level, tag, msg);
    }

    public static void d(String message) {
        print(Log.DEBUG, TAG, message);
    }

    public static void debug(String message) {
        print(Log.DEBUG, TAG, message);
    }

    public static void logDebug(String message) {
        print(Log.DEBUG, TAG, message);
    }

    public static void log(String message) {
        print(Log.DEBUG, TAG, message);
    }

    public static void log(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    public static void logInfo(String message) {
        print(Log.INFO, TAG, message);
    }

    public static void warn(String message) {
        print(Log.WARN, TAG, message);
    }

    public static void warning(String message) {
        print(Log.WARN, TAG, message);
    }

    public static void logWarning(String message) {
        print(Log.WARN, TAG, message);
    }

    public static void error(String message) {
        print(Log.ERROR, TAG, message);
    }

    public static void logError(String message) {
        print(Log.ERROR, TAG, message);
    }

    public static void json(String json) {
        // Null logs as an empty line; text starting with { or [ is reindented with two-space
        // steps, and anything that fails to parse is logged unchanged.
        String text = json == null ? "" : json.trim();
        try {
            if (text.startsWith("{")) {
                text = new org.json.JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new org.json.JSONArray(text).toString(2);
            }
        } catch (org.json.JSONException e) {
            // not JSON: print as given
        }
        print(Log.DEBUG, TAG, text);
    }
}
