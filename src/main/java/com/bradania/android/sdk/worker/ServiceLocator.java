/*
 * Reports the state of the passive measurement feature from several sources. The SDK config and
 * ConfigProvider decide whether it is enabled, and the ActivityManager shows whether
 * PassiveMeasurementsService is running. ActiveTimeTracker and the cached config decide whether
 * today's collection time is used up. One lazily created instance is shared and holds no state
 * itself; the daily baseline for the time limit lives in the "bradania_sdk_store" preferences.
 */
package com.bradania.android.sdk.worker;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.bradania.android.sdk.Services.PassiveMeasurementsService;
import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.data.config.Config;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.LocationInfoFetcher;
import com.bradania.android.sdk.monitor.ActiveTimeTracker;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * State of the passive measurement part: whether its service runs, whether it is allowed, its
 * settings.
 */
public class ServiceLocator {

    public static class Status {
        public boolean isRunning;
        public boolean enabled;

        @Override
        public String toString() {
            return "isRunning:" + isRunning + "|enabled:" + enabled;
        }
    }

    private static ServiceLocator instance;

    private ServiceLocator() {
    }

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) instance = new ServiceLocator();
        return instance;
    }

    public Status getStatus(Context context) {
        Status status = new Status();
        // Both the SDK-level switch and the ConfigProvider switch must be on for enabled to be
        // true.
        status.enabled = SdkConfig.load(context).isPassiveAllowed() && ConfigProvider.getInstance(context).isPassiveEnabled();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Any failure of the lookup leaves isRunning false.
            for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
                if (PassiveMeasurementsService.class.getName().equals(info.service.getClassName())) {
                    status.isRunning = true;
                }
            }
        } catch (Exception ignored) {
        }
        return status;
    }

    /**
     * forceLocation follows the "use location" switch; maxTimeReached once today's active time
     * exceeds the configured maximum collection time (none configured: never).
     */
    public PassiveSettings getPassiveSettings(Context context) {
        PassiveSettings settings = new PassiveSettings();
        settings.forceLocation = ConfigProvider.getInstance(context).isUseLocation();
        Config config = LocationInfoFetcher.getCachedInfo(context);
        Integer max = null;
        // Any level of the cached config can be missing; then max stays null and the limit never
        // applies.
        if (config != null && config.getSettings() != null && config.getSettings().getPassiveMeasurement() != null) {
            max = config.getSettings().getPassiveMeasurement().getMaxCollectionTimeSec(context);
        }
        Long active = ActiveTimeTracker.getInstance().getTime(context, "F_PM_TOTAL_ACTIVE_TIME");
        // Compares the active time gained since the day's baseline, in ms, with the limit in
        // seconds. For example, a total of 5,400,000 ms with a baseline of 3,600,000 ms and a
        // limit of 1,500 s gives 1,800,000 > 1,500,000, so the limit is reached.
        settings.maxTimeReached = max != null && active != null && active - activeAtDayStart(context, active) > max * 1000L;
        return settings;
    }

    /** The active time total as it was when today began (first asked today). */
    private long activeAtDayStart(Context context, long active) {
        SharedPreferences prefs = context.getSharedPreferences("bradania_sdk_store", Context.MODE_PRIVATE);
        // The day key uses the device's local time zone; Locale.US keeps the digits ASCII.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // The first call on a new day stores the current total as the baseline, so that call
        // always yields zero elapsed time for the day.
        if (!today.equals(prefs.getString("F_PM_DAY", null))) {
            prefs.edit().putString("F_PM_DAY", today).putLong("F_PM_DAY_START", active).apply();
            return active;
        }
        // If the stored baseline is missing, the given total is used, which again gives zero
        // elapsed time.
        return prefs.getLong("F_PM_DAY_START", active);
    }

    /** The passive state, sent with the "sample stored" analytics event. */
    public Object getSample(Context context) {
        JSONObject sample = new JSONObject();
        try {
            Status status = getStatus(context);
            sample.put("isRunning", status.isRunning);
            sample.put("enabled", status.enabled);
            sample.put("activeTime", ActiveTimeTracker.getInstance().getTime(context, "F_PM_TOTAL_ACTIVE_TIME"));
        } catch (Exception ignored) {
        }
        return sample;
    }
}
