/*
 * Process-wide singleton that logs SDK events and forwards counter increments. Every event
 * overload ends in logEvent(context, type, data), which writes a debug log line and publishes a
 * state bundle whose "state" is "AN_" plus the enum name. Every counter overload ends in
 * track(context, counter, amount), which adds to AnalyticsCounters. Both paths remember the first
 * application context seen, which sendDebugLog depends on.
 */
package com.bradania.android.sdk.metadata;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bradania.android.sdk.command.CommandExecutor;
import com.bradania.android.sdk.data.DebugCounters;

/**
 * The SDK's own event log and debug counters (not Google Analytics): events go to the log and the
 * STATE broadcast, counters to AnalyticsCounters.
 */
public class Analytics {

    private static final Analytics instance = new Analytics();
    /**
     * Set by the first tracking call that has a non-null context; until then sendDebugLog returns
     * false.
     */
    private static Context appContext;

    public enum EventType {
        INIT_SDK,
        INTERNET_UI_SPEED_TEST_START,
        LOG_S_SENT_RESULT,
        LOG_S_BACKUP_RESULT,
        LOG_S_SENT_RESULT_FROM_DB,
        LOG_PM_SENT_RESULT_FROM_DB,
        LOG_PM_BACKUP_RESULT,
        GEOFENCE_REQUEST_START_CONFIG_WORKER,
        GEOFENCE_ON_RECEIVE_EVENT,
        ALARM_RECEIVER_START,
        BACKUP_WORKER_START,
        PASSIVE_WORKER_START,
        PASSIVE_WORKER_START_CONFIG_WORKER,
        CONFIG_WORKER_START,
        PASSIVE_SERVICE_START,
        PASSIVE_SERVICE_ON_DESTROY,
        PASSIVE_SERVICE_REACH_MAX_COLLECTION_TIME,
        PASSIVE_SERVICE_FORCE_REQUEST_LOCATION
    }

    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    public void track(Context context, EventType type) {
        logEvent(context, type, null);
    }

    public void trackEvent(Context context, EventType type) {
        logEvent(context, type, null);
    }

    public void logEvent(Context context, EventType type) {
        logEvent(context, type, null);
    }

    public void sendEvent(Context context, EventType type, String data) {
        logEvent(context, type, data);
    }

    public void logEvent(Context context, EventType type, String data) {
        remember(context);
        // Data is appended after a space. For example, CONFIG_WORKER_START with "ok" logs
        // "analytics: CONFIG_WORKER_START ok" and publishes state "AN_CONFIG_WORKER_START" with
        // data "ok".
        Log.d("BRADANIA_SDK_LOG", "analytics: " + type + (data == null ? "" : " " + data));
        Bundle bundle = new Bundle();
        bundle.putString("state", "AN_" + type.name());
        if (data != null) bundle.putString("data", data);
        SdkUtils.publishState(context, bundle);
    }

    public void track(Context context, DebugCounters.CounterType counter) {
        track(context, counter, 1);
    }

    public void incrementCounter(Context context, DebugCounters.CounterType counter) {
        track(context, counter, 1);
    }

    public void track(Context context, DebugCounters.CounterType counter, int amount) {
        remember(context);
        AnalyticsCounters.getInstance().add(context, counter, amount);
    }

    /** Posts a stored debug log to the logger's /logSdkDebug; true on HTTP 200. */
    public static boolean sendDebugLog(String log) {
        // Uses the remembered application context, because this static method receives none.
        Context context = appContext;
        if (context == null || log == null) return false;
        return CommandExecutor.postLog(context, "/logSdkDebug", log);
    }

    private static void remember(Context context) {
        // Only the first non-null context is kept. Storing its application context rather than the
        // caller's keeps the static field from holding an activity alive.
        if (appContext == null && context != null) appContext = context.getApplicationContext();
    }
}
