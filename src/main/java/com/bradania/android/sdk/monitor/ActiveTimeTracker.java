/*
 * Measures per-key time spans on the monotonic elapsedRealtime clock and adds each finished span
 * to a total kept in preferences, so totals survive a restart but a span still open does not.
 * start marks a key in memory, stop closes it and persists the total, and getTime adds any open
 * span to the stored total.
 */
package com.bradania.android.sdk.monitor;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Sums the time between start(key) and stop(key), kept in the SDK's preferences per key (ms).
 */
public class ActiveTimeTracker {

    private static ActiveTimeTracker instance;

    private final Map<String, Long> started = new HashMap<>();

    /**
     * The instance is created lazily under the class lock.
     */
    public static synchronized ActiveTimeTracker getInstance() {
        if (instance == null) {
            instance = new ActiveTimeTracker();
        }
        return instance;
    }

    public synchronized void start(String key) {
        // A second start before stop replaces the earlier start time, so the time before it is not
        // counted.
        started.put(key, SystemClock.elapsedRealtime());
    }

    public synchronized void stop(Context context, String key) {
        Long from = started.remove(key);
        // stop without a matching start does nothing.
        if (from == null) return;
        long total = stored(context, key) + (SystemClock.elapsedRealtime() - from);
        context.getSharedPreferences("bradania_sdk_store", Context.MODE_PRIVATE).edit().putLong(key, total).apply();
    }

    /** The stored total plus the running period, if any. */
    public synchronized Long getTime(Context context, String key) {
        Long from = started.get(key);
        return stored(context, key) + (from == null ? 0L : SystemClock.elapsedRealtime() - from);
    }

    private long stored(Context context, String key) {
        return context.getSharedPreferences("bradania_sdk_store", Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
