/*
 * Background thread that runs the system ping program against the test host or the Wi-Fi gateway
 * and records each reply line, keyed by its icmp_seq number. Settings are read from the Bundle
 * extras in the constructor. run builds the command and reads output until ping exits or finish is
 * called. getResults returns a copy taken under the same lock that run writes with.
 */
package com.bradania.android.sdk.measure;

import android.content.Context;
import android.os.Bundle;

import com.bradania.android.sdk.metadata.PingTester;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Runs the system ping alongside a measurement (to the test host, or the router when asked) and
 * keeps its reply lines by sequence number.
 */
public class PingRunner extends Thread {

    private final String host;
    private final boolean routerPing;
    private final int count;
    private final int timeoutSec;
    private final int deadlineMs;
    private final double sleepSec;
    private final Context context;
    private final TreeMap<Integer, String> results = new TreeMap<>();
    private volatile Process process;
    private volatile boolean finished = false;

    public PingRunner(Context context, Bundle extras) {
        this.context = context.getApplicationContext();
        host = extras.getString("host", "udp-echo.example");
        routerPing = extras.getBoolean("routerPing", false);
        count = extras.getInt("pingCount", 10);
        timeoutSec = extras.getInt("pingTimeout", 1);
        deadlineMs = extras.getInt("pingDeadline", 10000);
        // pingSleep is given in ms, so the default 1000 becomes 1.0 s for ping's -i option.
        sleepSec = extras.getInt("pingSleep", 1000) / 1000.0;
    }

    @Override
    public void run() {
        try {
            // For a router ping, PingTester supplies the gateway address, which is null when no
            // DHCP gateway is known; the run then ends without starting ping. Otherwise the host
            // is resolved here, so ping gets a numeric address.
            String target = routerPing ? PingTester.getGatewayAddress(context) : InetAddress.getByName(host).getHostAddress();
            if (target == null) return;
            // Each value is clamped. Timeout and deadline are at least 1 s: deadlineMs 10000 gives
            // -w 10, and 500 divides to 0 and is raised to 1. The interval is at least 0.2 s.
            String command = String.format(Locale.US, "ping -n -c %d -W %d -w %d -i %.1f %s",
                    count, Math.max(1, timeoutSec), Math.max(1, deadlineMs / 1000), Math.max(0.2, sleepSec), target);
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while (!finished && (line = in.readLine()) != null) {
                int seq = line.indexOf("icmp_seq=");
                if (seq >= 0) {
                    // The digits right after "icmp_seq=" form the key, so "icmp_seq=3 ttl=..."
                    // gives 3. A repeated sequence number replaces the earlier line.
                    String number = line.substring(seq + 9).split("[^0-9]")[0];
                    synchronized (results) {
                        results.put(Integer.valueOf(number), line.trim());
                    }
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * Setting finished stops the read loop at its next line. Destroying the process ends a read
     * that is blocked waiting for ping output.
     */
    public void finish() {
        finished = true;
        if (process != null) process.destroy();
    }

    public TreeMap<Integer, String> getResults() {
        synchronized (results) {
            return new TreeMap<>(results);
        }
    }
}
