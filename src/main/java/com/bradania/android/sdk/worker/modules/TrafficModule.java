/*
 * Tracks the largest rise of the device-wide received and sent byte counters between consecutive
 * sample calls, and collect writes those peaks under "Traffic". The last readings are the baseline
 * for the next call; stop clears the baseline but keeps the peaks, and reset clears the peaks but
 * keeps the baseline.
 */
package com.bradania.android.sdk.worker.modules;

import android.content.Context;
import android.net.TrafficStats;

import com.bradania.android.sdk.worker.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Peak device throughput per second (bytes received and sent) over the sample.
 */
public class TrafficModule extends BaseModule {

    /**
     * -1 means no baseline, so the first reading after construction or stop only sets it.
     */
    private long lastRx = -1;
    private long lastTx = -1;
    private long peakRx;
    private long peakTx;
    private boolean sampled;

    public TrafficModule(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Traffic";
    }

    @Override
    protected void sample() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) return;
        // Readings 5,000 then 9,000 give a rise of 4,000; a counter that went down is skipped
        // rather than producing a negative rise.
        if (lastRx >= 0 && rx >= lastRx) peakRx = Math.max(peakRx, rx - lastRx);
        if (lastTx >= 0 && tx >= lastTx) peakTx = Math.max(peakTx, tx - lastTx);
        lastRx = rx;
        lastTx = tx;
        sampled = true;
    }

    @Override
    public void collect(JSONObject out, boolean partial, boolean debug) throws JSONException {
        // sampled is set by the first supported reading and stays set, so later collects write the
        // peaks even when they are 0.
        if (!sampled) return;
        JSONObject traffic = new JSONObject();
        traffic.put("PeakRxBytesPerSec", peakRx);
        traffic.put("PeakTxBytesPerSec", peakTx);
        out.put(getName(), traffic);
    }

    @Override
    public void reset() {
        peakRx = 0;
        peakTx = 0;
    }

    @Override
    public void stop() {
        // The peaks stay for the final sample; after a restart the first reading is a new baseline.
        lastRx = -1;
        lastTx = -1;
    }
}
