/*
 * Measures UDP round trips to an echo host while a PingRunner runs alongside. The constructor
 * reads settings from the extras bundle and sizes pingResults. run opens one socket shared by two
 * threads: a UdpSender that stores a PingSample per sequence number before sending, and a
 * UdpReceiver that fills in the receive time and code of matching replies. Clearing running and
 * closing the socket in run's finally ends the receiver. listener.onResult(false) is then called
 * whether or not the test succeeded, and results are read afterwards through the Measurable
 * getters.
 */
package com.bradania.android.sdk.measure;

import android.content.Context;
import android.os.Bundle;

import com.bradania.android.sdk.measure.model.PingSample;
import com.bradania.android.sdk.metadata.AdTracker;
import com.bradania.android.sdk.metadata.SdkUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.TreeMap;

public class UdpTester extends Thread implements Measurement.Measurable {

    private PingRunner pingRunner;
    private Measurement.ResultCallback listener;

    private int sleep;
    private int testDuration;
    private short payloadLength;
    private String city;
    private String host;
    private int port;

    /**
     * Used as the wait after the last send, and added to the ping count and deadline passed on to
     * PingRunner.
     */
    private int timeoutMs = 10000; // 10 sec
    private int timeouts = 0;
    private int invalidPackets = 0;
    private int outOfOrder = 0;
    private int sendErrors = 0;

    /**
     * volatile because the receiver thread reads it while run clears it.
     */
    private volatile boolean running = true;

    private long startTime;
    private long endTime;

    private PingSample[] pingResults;

    private DatagramSocket socket;

    public UdpTester(Measurement measurement, Context context, Bundle extras, Measurement.ResultCallback listener) {
        this.listener = listener;

        // Without both, the settings keep their zero or null defaults and pingRunner is never created.
        // run() then fails early and only reports the end.
        if (extras == null || context == null) {
            return;
        }
        context = context.getApplicationContext();

        host = extras.getString("host", "udp-echo.example");
        port = extras.getInt("port", 9999);
        testDuration = extras.getInt("testDuration", 360);
        sleep = extras.getInt("sleep", 25);
        payloadLength = extras.getShort("payloadLength", (short) 47);
        city = extras.getString("city", "");

        // One slot per send plus a margin, indexed by sequence number. With the defaults that is
        // 360 * 1000 / 25 + 100 = 14500 slots, and a sleep of 0 makes this division throw
        // ArithmeticException.
        pingResults = new PingSample[testDuration * 1000 / sleep + 100];
        // These keys are written into the caller's own bundle before it goes to PingRunner. With
        // the defaults, pingCount is 360 + 10 = 370 and pingDeadline is 360000 + 10000 = 370000.
        extras.putInt("pingCount", testDuration + (timeoutMs / 1000));
        extras.putInt("pingDeadline", (testDuration * 1000) + timeoutMs);
        pingRunner = new PingRunner(context, extras);

        AdTracker.initTracker(context.getApplicationContext());
        AdTracker.trackEvent("UDP_started", getCity() + "|" + getHost());
    }

    @Override
    public void run() {
        try {
            startTime = System.currentTimeMillis();
            // Binds a port chosen by the system. The same socket both sends and receives, so
            // replies arrive at the port the requests left from.
            socket = new DatagramSocket();

            UdpReceiver receiver = new UdpReceiver();
            receiver.start();
            // Polls until the receiver thread is alive, so the pingRunner and sender only start after
            // it.
            while (!receiver.isAlive()) { // wait for receiver to initialize
                SdkUtils.sleep(100);
            }
            pingRunner.start();
            UdpSender sender = new UdpSender();
            sender.start();
            // Blocks until the sender has finished both its send loop and its trailing timeout
            // wait.
            sender.join();

            pingRunner.finish();
            running = false;
            // endTime is set only on this success path, so after an exception it stays 0.
            endTime = System.currentTimeMillis();
        } catch (Exception ex) {
            // the test end is reported below in any case
        } finally {
            // Also after a failure, so the receiver leaves its loop once the socket is closed.
            running = false;
            if (socket != null) {
                socket.close();
            }
            if (pingRunner != null) {
                // On success, finish runs twice: once above and once here.
                pingRunner.finish();
            }
            // Called with false on both the success and the failure path.
            listener.onResult(false);
        }
    }

    @Override
    public String getProtocol() {
        return "UDP";
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public Integer getDuration() {
        return testDuration;
    }

    @Override
    public Integer getTimeout() {
        return timeoutMs;
    }

    @Override
    public Integer getPayloadLength() {
        return (int) payloadLength;
    }

    @Override
    public Integer getSleep() {
        return sleep;
    }

    @Override
    public Integer getInvalidPackets() {
        return invalidPackets;
    }

    @Override
    public Integer getTcpErrors() {
        // UDP has no TCP errors, so this is fixed at 0.
        return 0;
    }

    @Override
    public Integer getSendErrors() {
        return sendErrors;
    }

    @Override
    public Integer getTimeouts() {
        return timeouts;
    }

    @Override
    public PingSample[] getPingResults() {
        // Returns the live array that the threads write into. Index 0 is never filled because
        // sequence numbers start at 1.
        return pingResults;
    }

    @Override
    public Integer getOutOfOrder() {
        return outOfOrder;
    }

    @Override
    public TreeMap<Integer, String> getStats() {
        // Delegates to pingRunner, so it throws NullPointerException if the constructor returned
        // early.
        return pingRunner.getResults();
    }

    @Override
    public String getCity() {
        return city;
    }

    class UdpSender extends Thread {
        /**
         * Sends one datagram every sleep milliseconds until testDuration seconds have passed or
         * the sequence number reaches the end of pingResults.
         */
        public void run() {
            short payloadSize = payloadLength;
            try {
                InetAddress address = InetAddress.getByName(host);

                // Layout is bytes 0 to 3 for the sequence number, 4 to 5 for the marker, 6 to 7
                // for the payload length, then payloadSize zero bytes. With the default of 47 that
                // gives 55 bytes per datagram.
                ByteBuffer buffer = ByteBuffer.allocate(4 + 2 + 2 + payloadSize);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                byte[] marker = new byte[]{(byte) 'N', (byte) 'Q'};

                ((Buffer) buffer).position(4);
                // The header fields at bytes 4 to 7 are written once; only the sequence number
                // changes per packet.
                buffer.put(marker);
                ((Buffer) buffer).position(6);
                buffer.putShort(payloadLength);

                long deadline = System.currentTimeMillis() + testDuration * 1000;
                int seq = 0;
                while (System.currentTimeMillis() < deadline) {
                    seq++;
                    // Sequence numbers start at 1 and stop before pingResults.length, so every
                    // index written is in range.
                    if (seq >= pingResults.length) {
                        break;
                    }
                    ((Buffer) buffer).position(0);
                    // Overwrites bytes 0 to 3 in place, and the rest of the buffer is reused
                    // unchanged.
                    buffer.putInt(seq);

                    byte[] datagramPayload = buffer.array();
                    DatagramPacket request = new DatagramPacket(datagramPayload, datagramPayload.length, address, port);
                    PingSample sample = new PingSample();
                    sample.sentMillis = System.currentTimeMillis();
                    sample.sentNanos = System.nanoTime();
                    // The sample is stored before sending, so a failed send still leaves a sample
                    // with no receive time. The receiver accepts only replies whose slot is
                    // already filled.
                    pingResults[seq] = sample;
                    try {
                        socket.send(request);
                    } catch (Exception ex) {
                        sendErrors++;
                    }
                    SdkUtils.sleep(sleep);
                }
                // Waits one timeout after the last send so late replies can still arrive before
                // run closes the socket.
                SdkUtils.sleep(timeoutMs);
            } catch (Exception e) {
            }
        }
    }

    class UdpReceiver extends Thread {
        /**
         * Reads replies until running is false. The blocking receive ends when run closes the
         * socket, and that exception is not counted because running is already false by then.
         */
        public void run() {
            try {
                // Reused for every reply. Replies longer than 1024 bytes are truncated, and only
                // the first 8 bytes are read.
                byte[] receiveBuf = new byte[1024];
                DatagramPacket packet = new DatagramPacket(receiveBuf, receiveBuf.length);
                long now;
                int lastSeqNum = 0;
                while (running) {
                    try {
                        socket.receive(packet);
                        now = System.nanoTime();
                    } catch (Exception ex) {
                        if (running) {
                            sendErrors++;
                        }
                        continue;
                    }

                    // Wraps the same receive buffer, so each new reply's header is read from
                    // position 0.
                    ByteBuffer buffer = ByteBuffer.wrap(packet.getData());
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    int seqNum = buffer.getInt();
                    short magic = buffer.getShort();
                    short code = buffer.getShort();
                    // The marker expected in a reply differs from the one the sender writes, so
                    // the echo side must change it for the reply to count.
                    if (magic == 16718 // bytes 'N', 'A' read as little-endian
                            && seqNum < pingResults.length
                            && pingResults[seqNum] != null) {
                        PingSample sample = pingResults[seqNum];
                        sample.code = code;
                        sample.receivedNanos = now;
                        pingResults[seqNum] = sample;
                        // lastSeqNum holds the highest sequence number seen so far. For replies 1,
                        // 3, 2, 4, only 2 counts as out of order, and the mark goes 1, 3, 3, 4. A
                        // duplicate reply is not counted here and overwrites the stored receive
                        // time.
                        if (lastSeqNum > seqNum) {
                            outOfOrder++;
                        } else {
                            lastSeqNum = seqNum;
                        }
                    } else {
                        // A wrong marker, a sequence number beyond the array, or a slot that was
                        // never sent all count as invalid.
                        invalidPackets++;
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
