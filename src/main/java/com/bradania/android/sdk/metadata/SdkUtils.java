/*
 * Static helpers shared across the SDK; the only state they keep is a volatile test-running flag
 * and a few boolean flags read from one private preferences file. Hashing goes through a single
 * MD5 routine that turns UTF-8 text into lower-case hex, and the device-id and key helpers build
 * on it. The network checks all read the active NetworkInfo through one lookup that returns null
 * on any failure, so callers see "no network" instead of an exception. State changes leave as a
 * broadcast scoped to this package, and the WorkManager queries block the calling thread until the
 * work list is ready.
 */
package com.bradania.android.sdk.metadata;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

/**
 * Small helpers shared by the SDK: package hash, network and battery state, state broadcasts,
 * worker queries, rounding and sleeping.
 */
public final class SdkUtils {

    /**
     * Every broadcast sent by publishState uses this action, so a receiver must register an
     * IntentFilter with exactly this string to get them.
     */
    public static final String STATE_ACTION = "com.bradania.android.sdk.STATE";
    private static final String TAG = "BRADANIA_SDK_LOG";
    /**
     * All flag getters and setTimeout use this one preferences file; every flag read from it is
     * false when it has never been written.
     */
    private static final String PREFS = "bradania_sdk_utils";

    /**
     * Volatile so that a value written by setTestRunning on one thread is seen by isTestRunning on
     * another without locking.
     */
    private static volatile boolean testRunning = false;

    private SdkUtils() {
    }

    /**
     * Receives each ServiceState that the listener set up by listenServiceState delivers; the
     * calls arrive on the main thread.
     */
    public interface ServiceStateCallback {
        void onServiceState(ServiceState state);
    }

    // ---- hashes and keys ----

    /** Lower-case MD5 hex of the package name; "" when it cannot be made. */
    public static String packageHash(String packageName) {
        try {
            // A null name and any digest failure both give "", so callers never get null but
            // cannot tell the two cases apart.
            if (packageName == null) return "";
            return md5(packageName);
        } catch (Exception e) {
            return "";
        }
    }

    public static String hash(String value) {
        try {
            // Null is hashed as the empty string. If MD5 throws, the result falls back to
            // String.hashCode in decimal, or "0" for null, so it is not always 32 hex characters.
            return md5(value == null ? "" : value);
        } catch (Exception e) {
            return String.valueOf(value == null ? 0 : value.hashCode());
        }
    }

    private static String md5(String value) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // Encoding as UTF-8 fixes the byte form, so the same text gives the same digest on every
        // device and locale.
        byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from sign-extending, and %02x pads, so byte
            // 0x0a becomes "0a" and the 16-byte digest becomes exactly 32 characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** A fixed key string (at least 8 bytes) per seed. */
    public static String getKey(String seed) {
        // The same seed always gives the same key: the first 16 hex characters of the hash of
        // "sdk-key-" plus the seed.
        return hash("sdk-key-" + seed).substring(0, 16);
    }

    // The config lookups take a code they do not use; these name where the call came from.
    public static String getPackageCode() {
        return "package";
    }

    public static String getConfigKey() {
        return "config";
    }

    public static String getConfigSource() {
        return "configWorker";
    }

    public static String getDeviceId() {
        // The three build values are joined with "|" and hashed. Devices of the same model and
        // build therefore share an id, and the id changes whenever the build fingerprint changes.
        return hash(Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT);
    }

    public static String getUniqueId() {
        // Returns the same value as getDeviceId.
        return getDeviceId();
    }

    // ---- network ----

    private static NetworkInfo activeNetwork(Context context) {
        try {
            // The system service is looked up through the application context. A missing service
            // or any exception becomes null, which every caller below treats as no active network.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Both a missing network and one that exists but is not connected give false.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only TYPE_WIFI counts, so an active Ethernet or mobile link returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi(Context context) {
        return isWifiConnected(context);
    }

    /**
     * These int overloads compare against the legacy ConnectivityManager type constants, such as
     * the value NetworkInfo.getType returns.
     */
    public static boolean isWifi(int networkType) {
        return networkType == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(int networkType) {
        return networkType == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isEthernet(int networkType) {
        return networkType == ConnectivityManager.TYPE_ETHERNET;
    }

    public static boolean isBluetooth(int networkType) {
        return networkType == ConnectivityManager.TYPE_BLUETOOTH;
    }

    public static WifiInfo getWifiInfo(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** "WIFI", "ETHERNET", the cellular generation ("2G", "3G", "LTE", "NR") or "NONE". */
    public static String getActiveConnection(Context context, TelephonyManager telephonyManager) {
        NetworkInfo info = activeNetwork(context);
        // A missing or disconnected network returns "NONE" before any type is checked.
        if (info == null || !info.isConnected()) return "NONE";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) return "ETHERNET";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The mobile subtype is mapped by networkGeneration.
            return networkGeneration(info.getSubtype());
        }
        // Any other connected type, such as Bluetooth, returns the platform's own type name
        // unchanged.
        return info.getTypeName();
    }

    private static String networkGeneration(int subtype) {
        // Only the listed 2G subtypes, LTE, NR and UNKNOWN get their own label. Every other
        // subtype, including HSPA, UMTS and values this switch does not list, falls to "3G".
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "NR";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                // UNKNOWN becomes "MOBILE", so isSingleThreadNetwork does not treat a phone with
                // an unknown subtype as slow.
                return "MOBILE";
            default:
                return "3G";
        }
    }

    /** True on slow cellular networks (2G/3G), where one transfer thread is enough. */
    public static boolean isSingleThreadNetwork(Context context, TelephonyManager telephonyManager) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi, Ethernet and no network all return false. For mobile, the same subtype mapping as
        // getActiveConnection is reused, so LTE, NR and an unknown subtype also return false.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) return false;
        String generation = networkGeneration(info.getSubtype());
        return generation.equals("2G") || generation.equals("3G");
    }

    @SuppressWarnings("deprecation")
    public static void listenServiceState(Context context, final ServiceStateCallback stateCallback) {
        final TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service or a callback, this returns without listening.
        if (tm == null || stateCallback == null) return;
        // Creating the PhoneStateListener inside a runnable on the main looper binds it to that
        // looper, so it works even when this is called from a thread without a Looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any exception from listen is swallowed; when that happens the callback is simply
                // never called.
                try {
                    tm.listen(new PhoneStateListener() {
                        @Override
                        public void onServiceStateChanged(ServiceState serviceState) {
                            stateCallback.onServiceState(serviceState);
                        }
                    }, PhoneStateListener.LISTEN_SERVICE_STATE);
                } catch (Exception ignore) {
                }
            }
        });
    }

    // ---- device state ----

    public static Boolean isCharging(Context context) {
        try {
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last
            // battery intent without leaving a registration behind.
            Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) return null;
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // The Boolean is boxed on purpose: null means unknown (no intent, no status, or an
            // exception), which is distinct from false.
            if (status == -1) return null;
            // A full battery counts as charging along with an actively charging one.
            return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean canUseLocation(Context context) {
        // Either the fine or the coarse location permission is enough.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Consent of the host app for passive collection; none is given through this SDK build. */
    public static boolean isAllowed(Context context) {
        // The flag is read from preferences on every call and never cached, so a change written
        // elsewhere takes effect on the next call.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("allowed", false);
    }

    public static boolean isDebugMode(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("debug", false);
    }

    public static boolean isDebugEnabled(Context context) {
        return isDebugMode(context);
    }

    public static boolean isSampleLoggingEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("sampleLogging", false);
    }

    public static boolean isTestCounterEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("testCounter", false);
    }

    public static Boolean getExtendedCollectionFlag(Context context) {
        // Unboxed from a primitive read, so the result is never null despite the Boolean return
        // type.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("extendedCollection", false);
    }

    public static void setTimeout(Context context, long timeoutMs) {
        // Stores an absolute wall-clock deadline rather than the duration: for example, 30000
        // passed at time T stores T + 30000.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("timeout", System.currentTimeMillis() + timeoutMs).apply();
    }

    /** Marks an active (user) test as running; the passive side reads it. */
    public static void setTestRunning(Context context, boolean running) {
        // The flag is set before the broadcast goes out, so a receiver in this process that checks
        // isTestRunning already sees the new value.
        testRunning = running;
        Bundle bundle = new Bundle();
        bundle.putString("state", running ? "ACTIVE_TEST_STARTED" : "ACTIVE_TEST_FINISHED");
        publishState(context, bundle);
    }

    public static boolean isTestRunning() {
        return testRunning;
    }

    // ---- state broadcasts and event log ----

    /** Sends the bundle as extras of the SDK's STATE broadcast, to this package only. */
    public static void publishState(Context context, Bundle bundle) {
        try {
            Intent intent = new Intent(STATE_ACTION);
            // Setting the package limits delivery to components of this app.
            intent.setPackage(context.getPackageName());
            // A null bundle sends the bare action with no extras.
            if (bundle != null) intent.putExtras(bundle);
            context.sendBroadcast(intent);
        } catch (Exception ignore) {
        }
    }

    public static void sendBundle(Context context, Bundle bundle) {
        // sendBundle, sendBroadcast, broadcastState and the Bundle form of logEvent all send the
        // same STATE broadcast.
        publishState(context, bundle);
    }

    public static void sendBroadcast(Context context, Bundle bundle) {
        publishState(context, bundle);
    }

    public static void broadcastState(Context context, Bundle bundle) {
        publishState(context, bundle);
    }

    public static void logEvent(Context context, Bundle bundle) {
        publishState(context, bundle);
    }

    public static void logEvent(Context context, String event) {
        // The String overloads here only write to logcat at debug level; they send no broadcast.
        Log.d(TAG, "event: " + event);
    }

    public static void logState(Context context, String state) {
        Log.d(TAG, "state: " + state);
    }

    public static void logMarker(Context context, String marker) {
        Log.d(TAG, "marker: " + marker);
    }

    public static void reportEvent(Context context, String event) {
        Log.d(TAG, "report: " + event);
    }

    // ---- WorkManager ----

    public static boolean isWorkerRunning(Context context, String tag) {
        return hasWork(context, tag, false);
    }

    public static boolean isWorkerQueued(Context context, String tag) {
        return hasWork(context, tag, true);
    }

    private static boolean hasWork(Context context, String tag, boolean queuedToo) {
        try {
            // get() blocks the calling thread until WorkManager returns the list. Any exception,
            // such as an interrupt, falls through to false.
            List<WorkInfo> infos = WorkManager.getInstance(context).getWorkInfosByTag(tag).get();
            for (WorkInfo info : infos) {
                // RUNNING work always counts, ENQUEUED work counts only when queuedToo is set, and
                // any other state never counts.
                if (info.getState() == WorkInfo.State.RUNNING) return true;
                if (queuedToo && info.getState() == WorkInfo.State.ENQUEUED) return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    // ---- JSON ----

    public static JSONObject toJson(Map<Long, String> map) {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<Long, String> entry : map.entrySet()) {
                // Long keys become decimal strings, and a null key becomes "null". org.json treats
                // a put with a null value as a removal, so null values are dropped.
                object.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } catch (JSONException ignore) {
        }
        return object;
    }

    public static JSONObject toJson(SparseIntArray array) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < array.size(); i++) {
                // Entries are written in SparseIntArray's ascending key order.
                object.put(String.valueOf(array.keyAt(i)), array.valueAt(i));
            }
        } catch (JSONException ignore) {
        }
        return object;
    }

    public static JSONObject prepareLog(JSONObject log) {
        // Returns the same object unchanged.
        return log;
    }

    /** Wraps a sample for storage with the time it was stored. */
    public static JSONObject wrap(JSONObject sample) {
        JSONObject object = new JSONObject();
        try {
            // The timestamp is wall-clock milliseconds taken at wrap time, not when the sample was
            // measured.
            object.put("Timestamp", System.currentTimeMillis());
            object.put("Sample", sample);
        } catch (JSONException ignore) {
        }
        return object;
    }

    // ---- numbers and time ----

    public static double round(double value, int places) {
        // NaN and infinities are returned as they are, because the BigDecimal constructor throws
        // for them.
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        // new BigDecimal(double) keeps the exact binary value, so 2.675 (stored as 2.67499999...)
        // rounds to 2.67 at two places.
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static float round(float value, int places) {
        if (Float.isNaN(value) || Float.isInfinite(value)) return value;
        // The float overload goes through Float.toString, so 2.675f becomes "2.675" and rounds
        // HALF_UP to 2.68; the two overloads can differ for the same written number.
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
    }

    /** Coefficient of variation in percent; 0 for fewer than two samples or a zero mean. */
    public static double calculateVariation(List<Double> samples) {
        // Null or fewer than two samples gives 0.
        if (samples == null || samples.size() < 2) return 0;
        double sum = 0;
        for (Double s : samples) sum += s;
        double mean = sum / samples.size();
        // A zero mean returns 0 rather than dividing by zero.
        if (mean == 0) return 0;
        double squares = 0;
        for (Double s : samples) squares += (s - mean) * (s - mean);
        // Computes the population standard deviation (divided by n, not n−1) over |mean|, times
        // 100. For example, samples 2 and 4 give mean 3, squared deviations 1 + 1 = 2, 2/2 = 1,
        // sqrt 1, and 1/3 × 100 ≈ 33.33.
        return Math.sqrt(squares / samples.size()) / Math.abs(mean) * 100.0;
    }

    public static void sleep(long ms) {
        try {
            // An interrupt ends the sleep early and the method returns normally; the thread's
            // interrupted status is left cleared.
            Thread.sleep(ms);
        } catch (InterruptedException ignore) {
        }
    }

    public static void pause(long ms) {
        sleep(ms);
    }
}
