/*
 * Singleton that stores debug counters as long values in the "bradania_sdk_counters" preferences
 * file, one key per CounterType name. add performs a read-add-write under the instance lock.
 * getDebugCounters reads nine of those keys into a new DebugCounters snapshot.
 */
package com.bradania.android.sdk.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradania.android.sdk.data.DebugCounters;

/**
 * Keeps the SDK's debug counters (logs stored, sent and cleared) in SharedPreferences.
 */
public class AnalyticsCounters {

    private static final AnalyticsCounters instance = new AnalyticsCounters();

    private AnalyticsCounters() {
    }

    public static AnalyticsCounters getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("bradania_sdk_counters", Context.MODE_PRIVATE);
    }

    public synchronized void add(Context context, DebugCounters.CounterType counter, long amount) {
        SharedPreferences prefs = prefs(context);
        // Reading and writing inside the synchronized method makes two concurrent adds both count.
        // For example, a stored 4 plus amount 1 becomes 5, and a missing key starts from 0. apply
        // writes to disk asynchronously.
        prefs.edit().putLong(counter.name(), prefs.getLong(counter.name(), 0L) + amount).apply();
    }

    public synchronized DebugCounters getDebugCounters(Context context) {
        SharedPreferences prefs = prefs(context);
        DebugCounters counters = new DebugCounters();
        // A counter that was never incremented reads as 0.
        counters.setDbLogPM(prefs.getLong(DebugCounters.CounterType.DB_LOG_PM.name(), 0L));
        counters.setDbLogC(prefs.getLong(DebugCounters.CounterType.DB_LOG_C.name(), 0L));
        counters.setDbLogS(prefs.getLong(DebugCounters.CounterType.DB_LOG_S.name(), 0L));
        counters.setSentLogPM(prefs.getLong(DebugCounters.CounterType.SENT_LOG_PM.name(), 0L));
        counters.setSentLogC(prefs.getLong(DebugCounters.CounterType.SENT_LOG_C.name(), 0L));
        counters.setSentLogS(prefs.getLong(DebugCounters.CounterType.SENT_LOG_S.name(), 0L));
        counters.setDbClearLogPM(prefs.getLong(DebugCounters.CounterType.DB_CLEAR_LOG_PM.name(), 0L));
        counters.setDbClearLogC(prefs.getLong(DebugCounters.CounterType.DB_CLEAR_LOG_C.name(), 0L));
        counters.setDbClearLogS(prefs.getLong(DebugCounters.CounterType.DB_CLEAR_LOG_S.name(), 0L));
        return counters;
    }
}
