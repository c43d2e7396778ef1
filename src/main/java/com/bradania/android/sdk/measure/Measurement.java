package com.bradania.android.sdk.measure;

import android.content.Context;
import android.os.Bundle;

import com.bradania.android.sdk.command.CommandExecutor;
import com.bradania.android.sdk.measure.model.PingSample;

import java.util.TreeMap;

/**
 * Starts a background latency measurement (the UDP echo test) and uploads its stored logs.
 */
public class Measurement {

    public interface ResultCallback {
        void onResult(boolean ok);
    }

    /** What a running test reports. */
    public interface Measurable {
        String getProtocol();

        String getHost();

        long getStartTime();

        long getEndTime();

        Integer getDuration();

        Integer getTimeout();

        Integer getPayloadLength();

        Integer getSleep();

        Integer getInvalidPackets();

        Integer getTcpErrors();

        Integer getSendErrors();

        Integer getTimeouts();

        PingSample[] getPingResults();

        Integer getOutOfOrder();

        TreeMap<Integer, String> getStats();

        String getCity();
    }

    private final ResultCallback callback;
    private Measurable test;

    public Measurement(ResultCallback callback) {
        this.callback = callback;
    }

    /** Starts the test named by the "protocol" extra; only UDP is known. */
    public void startTest(Context context, Bundle extras) {
        String protocol = extras.getString("protocol", "UDP");
        if ("UDP".equalsIgnoreCase(protocol)) {
            UdpTester tester = new UdpTester(this, context, extras, new ResultCallback() {
                @Override
                public void onResult(boolean ok) {
                    if (callback != null) callback.onResult(ok);
                }
            });
            test = tester;
            tester.start();
        } else if (callback != null) {
            callback.onResult(false);
        }
    }

    public Measurable getTest() {
        return test;
    }

    /** Posts a stored measurement log to the logger's /logA; true on HTTP 200. */
    public boolean sendLog(Context context, String log) {
        return CommandExecutor.postLog(context, "/logA", log);
    }
}
