/*
 * Measures device-wide traffic as the difference between the current android.net.TrafficStats
 * counters and a baseline that startMonitoring or reset captures. One shared instance comes from
 * getInstance, and every method synchronizes on it, so the baseline is replaced and read as a
 * unit. getTotals returns all zeros until startMonitoring has set a baseline. stopMonitoring only
 * clears the flag and keeps the baseline, so later totals still count from it.
 */
package com.bradania.android.sdk.monitor;

import android.content.Context;
import android.location.Location;
import android.net.TrafficStats;

/**
 * Device traffic since the last reset: {totalRx, totalTx, mobileRx, mobileTx} in bytes
 * (android.net.TrafficStats), counted while monitoring.
 */
public class TrafficStats2 {

    private static TrafficStats2 instance;

    private long[] base;
    private boolean monitoring = false;

    public static synchronized TrafficStats2 getInstance() {
        if (instance == null) {
            instance = new TrafficStats2();
        }
        return instance;
    }

    public synchronized void startMonitoring(Context context, Location location) {
        // A second start call while monitoring keeps the existing baseline instead of restarting
        // the count.
        if (!monitoring) {
            monitoring = true;
            base = read();
        }
    }

    public synchronized void stopMonitoring() {
        monitoring = false;
    }

    public synchronized void reset() {
        base = read();
    }

    public synchronized Long[] getTotals() {
        long[] now = read();
        Long[] totals = new Long[] { 0L, 0L, 0L, 0L };
        if (base == null) return totals;
        for (int i = 0; i < 4; i++) {
            // TrafficStats reports a negative value when a counter is unsupported, so such an
            // index stays 0 instead of giving a meaningless difference.
            if (now[i] >= 0 && base[i] >= 0) {
                totals[i] = now[i] - base[i];
            }
        }
        return totals;
    }

    private static long[] read() {
        return new long[] { TrafficStats.getTotalRxBytes(), TrafficStats.getTotalTxBytes(),
                TrafficStats.getMobileRxBytes(), TrafficStats.getMobileTxBytes() };
    }
}
