/*
 * Runs one measurement test as a WorkManager job. It copies the optional test settings from the
 * job's input Data into a Bundle, initializes the tracker, and starts a Measurement with a
 * callback. It then waits on the worker thread until the callback sets one of the two volatile
 * flags or ten minutes pass. The callback and the waiting loop communicate only through those
 * flags.
 */
package com.bradania.android.sdk.Workers;

import android.content.Context;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradania.android.sdk.measure.Measurement;
import com.bradania.android.sdk.metadata.AdTracker;

public class AkamaiWorker extends Worker {


    /**
     * Written by the measurement callback, which may run on another thread, and read by the
     * waiting loop in doWork; volatile makes that write visible to the loop.
     */
    private volatile boolean succeeded = false;
    private volatile boolean failed = false;

    public AkamaiWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Copies only the keys the caller actually set. Strings are copied when non-null and ints when
     * they differ from the sentinel -1, so a caller cannot pass -1 through. The two booleans are
     * always copied and default to true when absent. For example, input holding only host="x" and
     * port=443 yields a Bundle with host, port, tcpNoDelay=true and routerPing=true.
     */
    private Bundle buildInputBundle(Data inputData) {
        Bundle input = new Bundle();
        if (inputData.getString("protocol") != null) {
            input.putString("protocol", inputData.getString("protocol"));
        }
        if (inputData.getString("host") != null) {
            input.putString("host", inputData.getString("host"));
        }
        if (inputData.getInt("sleep", -1) != -1) {
            input.putInt("sleep", inputData.getInt("sleep", -1));
        }
        if (inputData.getInt("testDuration", -1) != -1) {
            input.putInt("testDuration", inputData.getInt("testDuration", -1));
        }
        if (inputData.getInt("port", -1) != -1) {
            input.putInt("port", inputData.getInt("port", -1));
        }
        input.putBoolean("tcpNoDelay", inputData.getBoolean("tcpNoDelay", true));
        if (inputData.getString("city") != null) {
            input.putString("city", inputData.getString("city"));
        }
        input.putBoolean("routerPing", inputData.getBoolean("routerPing", true));
        if (inputData.getInt("pingCount", -1) != -1) {
            input.putInt("pingCount", inputData.getInt("pingCount", -1));
        }
        if (inputData.getInt("pingTimeout", -1) != -1) {
            input.putInt("pingTimeout", inputData.getInt("pingTimeout", -1));
        }
        if (inputData.getInt("pingDeadline", -1) != -1) {
            input.putInt("pingDeadline", inputData.getInt("pingDeadline", -1));
        }
        if (inputData.getInt("pingSleep", -1) != -1) {
            input.putInt("pingSleep", inputData.getInt("pingSleep", -1));
        }
        return input;
    }

    @Override
    public ListenableWorker.Result doWork() {
        // The Bundle is built before the tracker is initialized and the test started, so the test
        // sees only the keys present in this job's input.
        Bundle input = buildInputBundle(getInputData());
        AdTracker.initTracker(getApplicationContext());

        new Measurement(new Measurement.ResultCallback() {
            @Override
            public void onResult(boolean result) {
                // failed is derived from result rather than set on its own, so once the callback
                // runs exactly one of the two flags is true.
                succeeded = result;
                failed = !succeeded;
            }
        }).startTest(getApplicationContext(), input);

        // Wait up to 10 minutes for the measurement result
        long startTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - startTime < 600000L && !succeeded && !failed) {
        }

        // On timeout neither flag is set, so the worker returns failure(), the same as on success.
        return failed ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
    }
}
