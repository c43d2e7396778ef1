/*
 * A one-shot thread that runs UpnpGatewayDiscovery, keeps the gateway device it finds (or else the
 * first device), and reports a failure as event 300. After that, requestCounters reads the kept
 * device's two byte counters with SOAP POSTs on a separate thread. Fields are volatile so other
 * threads can poll progress. The listener can be swapped at any time, and each notification reads
 * it once.
 */
package com.bradania.android.sdk.monitor;

import android.content.Context;

import com.bradania.android.sdk.data.UpnpDevice;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the Wi-Fi router's UPnP byte counters (SSDP through UpnpGatewayDiscovery) and reads them
 * on request. Events: 100 total bytes received, 200 total bytes sent, 300 error text.
 */
public class NetworkScanThread extends Thread {

    public interface UpnpListener {
        void onEvent(int eventId, Object value);
    }

    private final Context context;
    private volatile UpnpListener listener;
    /**
     * running is true only while run executes; stopped and scanFinished are both set in finally,
     * always together, and stay true afterwards.
     */
    private volatile boolean running = false;
    private volatile boolean stopped = false;
    private volatile boolean scanFinished = false;
    private volatile UpnpDevice device;

    public NetworkScanThread(Context context, UpnpListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void run() {
        running = true;
        try {
            UpnpGatewayDiscovery discovery = new UpnpGatewayDiscovery(context);
            discovery.run();
            UpnpDevice gateway = discovery.findGatewayDevice(context);
            // A device recognised as the gateway takes priority over the first device found.
            device = gateway != null ? gateway : discovery.getFirstDevice();
            if (device == null) {
                String errors = discovery.getErrors();
                // The discovery's own error text is sent when there is any; otherwise a fixed "no
                // device" message is sent.
                notify(300, errors == null || errors.isEmpty() ? "[UPnP]No device;" : errors);
            }
        } catch (Exception e) {
            notify(300, "[UPnP]" + e.getMessage() + ";");
        } finally {
            scanFinished = true;
            running = false;
            stopped = true;
        }
    }

    private void notify(int event, Object value) {
        // Copying to a local means a concurrent setListener(null) cannot leave a null between the
        // check and the call.
        UpnpListener l = listener;
        if (l != null) {
            try {
                // Listener exceptions are swallowed so they cannot end the scan.
                l.onEvent(event, value);
            } catch (Exception ignore) {
            }
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    /** A router with byte counters was found. */
    public boolean hasValidResults() {
        // Only the presence of a device is checked; this is false until the scan has found one.
        return device != null;
    }

    public void setListener(UpnpListener listener) {
        this.listener = listener;
    }

    /** Reads both router counters on a new thread and reports them as events 100 and 200. */
    public void requestCounters() {
        // Device and listener are captured at call time, so a later setListener does not affect
        // this request, and a call before the scan finds a device yields event 300.
        final UpnpDevice target = device;
        final UpnpListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    report(l, 300, "[UPnP]No device;");
                    return;
                }
                try {
                    // The two reads run in order: if the received counter fails, the sent counter
                    // is not read and a single event 300 is reported.
                    report(l, 100, soap(target, "GetTotalBytesReceived", "NewTotalBytesReceived"));
                    report(l, 200, soap(target, "GetTotalBytesSent", "NewTotalBytesSent"));
                } catch (Exception e) {
                    report(l, 300, "[UPnP:counters]" + e.getMessage() + ";");
                }
            }
        }).start();
    }

    private static void report(UpnpListener l, int event, Object value) {
        if (l == null) return;
        try {
            l.onEvent(event, value);
        } catch (Exception ignore) {
        }
    }

    private static String soap(UpnpDevice device, String action, String field) throws Exception {
        // The envelope carries an empty action element in the service's namespace; the action and
        // service type are inserted as they are.
        String body = "<?xml version=\"1.0\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:" + action + " xmlns:u=\"" + device.getServiceType() + "\"/></s:Body></s:Envelope>";
        HttpURLConnection connection = (HttpURLConnection) new URL(device.getControlUrl()).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Each timeout is 2000 ms and applies to connecting and to each read separately.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            // UPnP control expects the SOAPAction header to be the quoted "serviceType#action".
            connection.setRequestProperty("SOAPAction", "\"" + device.getServiceType() + "#" + action + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder reply = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) reply.append(line);
            }
            // Takes the digits of the first matching element, allowing surrounding whitespace;
            // "<NewTotalBytesSent> 12345 </NewTotalBytesSent>" gives "12345". The value stays a
            // String, so large counters are not cut to an int.
            Matcher m = Pattern.compile("<" + field + ">\\s*(\\d+)\\s*</" + field + ">").matcher(reply);
            if (!m.find()) throw new Exception("no " + field);
            return m.group(1);
        } finally {
            // disconnect runs in finally, so the connection is released after a failure too.
            connection.disconnect();
        }
    }
}
