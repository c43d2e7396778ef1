/*
 * Produces download traffic for throughput tests. Each thread repeatedly GETs its URL and adds the
 * bytes to a running total as they arrive. When a response ends, it requests the URL again with a
 * new random retry parameter, until stopRequested is set or an error occurs. Other threads read
 * getTransferredBytes and isFinished while it runs, and CF-Cache-Status headers are appended to
 * ReportState.cfData. measureDownloadSpeed is a separate one-shot estimate, capped at one second
 * and one megabyte.
 */
package com.bradania.android.sdk.transfer;

import com.bradania.android.sdk.command.ReportState;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class DownloadThread extends Thread {

    private int threadIndex = 0;
    private String url = "";
    private boolean finished = false;
    private long bytesRead = 0;
    /**
     * Set from outside to stop the thread; it is checked before each request and after every chunk
     * read.
     */
    public Boolean stopRequested = false;
    public String cacheStatus = "";
    private boolean checkSize = false;

    public DownloadThread(int threadIndex, String url) {
        this.threadIndex = threadIndex;
        this.url = url;
        this.stopRequested = false;
    }


    /**
     * Returns megabits per second as bits / ms / 1000; e.g. 500,000 bytes in 800 ms gives
     * 4,000,000 / 800 / 1000 = 5.0.
     */
    public static double measureDownloadSpeed(String url) {
        long startTime = 0;
        long endTime = 0;
        long downloadedBytes = 0;

        try {
            HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.setDoInput(true);
            httpConn.setDoOutput(false);
            httpConn.setConnectTimeout(60000);
            httpConn.setReadTimeout(60000);
            httpConn.setRequestMethod("GET");

            httpConn.setDefaultUseCaches(false);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Connection", "close");

            startTime = System.currentTimeMillis();

            final long deadline = startTime + 1000; // Stop download after 1 second

            try {
                InputStream inputStream = httpConn.getInputStream();
                byte[] buffer = new byte[4096];
                int bytesRead = 0;

                // The deadline and the byte cap are checked after each read, so the chunk that
                // crosses either one is not counted.
                while ((bytesRead = inputStream.read(buffer)) != -1 && System.currentTimeMillis() < deadline && downloadedBytes < 1000000) {
                    downloadedBytes += bytesRead;
                }
            } catch (Exception ex) {
            } finally {
                try {
                    httpConn.disconnect();
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }

        // endTime is taken even after a failure, and a failed request counts as 0 bytes.
        endTime = System.currentTimeMillis();

        double bits = downloadedBytes * 8.0; // Convert to bits
        double elapsedMs = (endTime - startTime);
        double mbps = bits / elapsedMs / 1000.0;

        return mbps;
    }

    private void setBytesRead(long value) {
        bytesRead = value;
    }

    public long getTransferredBytes() {
        return bytesRead;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Cuts off the last retry parameter and appends one with a new UUID, so each repeat has a
     * distinct URL. The "&" means url should already have a query string.
     */
    private static String appendRetryParam(String url) {
        String processedUrl = url;

        if (url.contains("&retry="))
            processedUrl = url.substring(0, url.lastIndexOf("&retry="));

        return processedUrl += "&retry=" + UUID.randomUUID().toString();
    }

    @Override
    public void run() {

        while (!stopRequested) {
        try {
            HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.setDoInput(true);
            httpConn.setDoOutput(false);
            httpConn.setConnectTimeout(60000);
            httpConn.setReadTimeout(60000);
            httpConn.setRequestMethod("GET");

            httpConn.setDefaultUseCaches(false);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Connection", "close");

            try {
                // getHeaderField connects and sends the request, and getInputStream below reads
                // that same response.
                cacheStatus = httpConn.getHeaderField("CF-Cache-Status");
                if (cacheStatus != null && !cacheStatus.isEmpty()) {
                    // Each status is added with a ";" separator; e.g. two requests could add
                    // "HIT;MISS;".
                    ReportState.cfData += cacheStatus + ";";
                }
            } catch (Exception ex) { }

            try {

                InputStream inputStream = httpConn.getInputStream();

                byte[] buffer = new byte[4096];
                int count = 0;

                long startTime = System.currentTimeMillis();

                while ((count = inputStream.read(buffer)) != -1) {

                    // The count adds up across every request this thread makes, not just the
                    // current one.
                    setBytesRead(getTransferredBytes() + count);

                    if (checkSize && this.bytesRead >= 4096) {
                        stopRequested = true;
                    }

                    if (stopRequested) break;

                }

                inputStream.close();
            } catch (Exception ex) {
            } finally {
                try {
                    httpConn.disconnect();
                } catch (Exception ex) {
                }
            }

            if (!stopRequested) {
                // A thread with index -1 makes a single request: this exception breaks the loop
                // and the thread finishes.
                if (threadIndex == -1) throw new Exception("RECURSIVE CALL FOR -1 THREAD");

                url = appendRetryParam(url);
            }

        } catch (Exception ex) {
            break;
        }
        }

        // Set only after the loop exits, so a true value means the byte count won't change any
        // more.
        finished = true;
    }
}
