package com.bradania.android.sdk.telephony.analysis;

import android.util.SparseIntArray;

import com.bradania.android.sdk.tracking.cell.CellInfo2;

/**
 * Counts serving-cell samples with poor coverage: record() adds one per sample to the bucket of
 * its main signal (in 10 dB steps, e.g. -110 for -110..-101 dBm) when that signal is below
 * -100 dBm.
 */
public class CellInfoWriter {

    private static final int POOR_SIGNAL_DBM = -100;

    public static void record(CellInfo2 cell, SparseIntArray poorDominance) {
        if (cell == null || poorDominance == null) return;
        Integer signal = cell.getPreferredSignal() != null ? cell.getPreferredSignal() : cell.getFallbackSignal();
        if (signal == null || signal >= POOR_SIGNAL_DBM) return;
        int bucket = (int) Math.floor(signal / 10.0) * 10;
        synchronized (poorDominance) {
            poorDominance.put(bucket, poorDominance.get(bucket, 0) + 1);
        }
    }
}
