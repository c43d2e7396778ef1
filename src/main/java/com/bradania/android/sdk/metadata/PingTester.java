package com.bradania.android.sdk.metadata;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ICMP round trips through the system ping program. The host name is resolved here and ping gets
 * the address, so it pings what the app's own connections reach.
 */
public final class PingTester {

    private PingTester() {
    }

    public static class PingResult {
        /** Round-trip times in ms, in reply order. */
        public List<Float> samples = new ArrayList<>();
        /** Mean round trip in ms; -1 without replies. */
        public float latency = -1;
    }

    /** count pings, intervalSec apart, for at most deadlineSec seconds. */
    public static PingResult measure(String host, int count, int deadlineSec, double intervalSec) {
        PingResult result = new PingResult();
        Process process = null;
        try {
            String address = resolve(host);
            String command = String.format(Locale.US, "ping -n -c %d -w %d -i %.1f %s",
                    count, Math.max(1, deadlineSec), intervalSec, address);
            process = Runtime.getRuntime().exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                int start = line.indexOf("time=");
                if (start < 0) continue;
                String value = line.substring(start + 5).trim().split("[ m]")[0];
                try {
                    result.samples.add(Float.valueOf(value));
                } catch (NumberFormatException ignore) {
                }
            }
            process.waitFor();
        } catch (Exception ignore) {
        } finally {
            if (process != null) process.destroy();
        }
        if (!result.samples.isEmpty()) {
            float sum = 0;
            for (Float sample : result.samples) sum += sample;
            result.latency = sum / result.samples.size();
        }
        return result;
    }

    /** Mean round trip in whole ms; -1 when no reply came. */
    public static int measurePing(String host, int count, int deadlineSec, double intervalSec) {
        PingResult result = measure(host, count, deadlineSec, intervalSec);
        return result.samples.isEmpty() ? -1 : Math.round(result.latency);
    }

    /** The Wi-Fi gateway's address, or null off Wi-Fi. */
    public static String getGatewayAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int gateway = wm.getDhcpInfo().gateway;
            return gateway == 0 ? null : Formatter.formatIpAddress(gateway);
        } catch (Exception e) {
            return null;
        }
    }

    /** The address the JVM resolves the host to; a ":port" suffix is dropped. */
    private static String resolve(String host) throws Exception {
        String name = host;
        if (name.startsWith("[")) {
            name = name.substring(1, name.indexOf(']'));
        } else if (name.indexOf(':') == name.lastIndexOf(':') && name.contains(":")) {
            name = name.substring(0, name.indexOf(':'));
        }
        return InetAddress.getByName(name).getHostAddress();
    }
}
