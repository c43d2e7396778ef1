/*
 * Produces upload traffic for throughput tests. postData sizes the uploads: it POSTs doubling
 * amounts of the random payload until the probe has run for minDurationMs, then stores the rounded
 * size as the shared maxUploadSize. Each thread configures a POST of that size, sets started, and
 * waits until setUploading(true). It then streams the payload, repeating with a new retry
 * parameter until stopUpload is called or an error occurs.
 */
package com.bradania.android.sdk.transfer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.UUID;

public class UploadThread extends Thread {

    private int threadIndex;
    private String url;
    private boolean finished = false;
    private long bytesSent = 0;
    private boolean fixedLength = false;
    private boolean ready = false;
    private boolean started = false;
    private Boolean stopRequested;

    /**
     * Sets both the payload length and the unit that upload sizes are rounded to.
     */
    public static int chunkSize = 4096;
    private static SecureRandom random = new SecureRandom();
    private static int maxUploadSize = 32 * 1024;
    private static int minDurationMs = 3000;
    /**
     * One random string shared by all threads, built when the class loads from chunkSize's value
     * at that time (4096).
     */
    public static String payload = randomString(chunkSize);

    public UploadThread(int threadIndex, String url) {
        this.threadIndex = threadIndex;
        this.url = url;
        this.stopRequested = false;
    }

    public static synchronized int getMaxUploadSize() {
        return maxUploadSize;
    }

    private void setBytesSent(long value) {
        bytesSent = value;
    }

    public long getTransferredBytes() {
        return bytesSent;
    }

    /**
     * Each call writes newMaxUploadSize/chunkSize + 1 chunks, then calls itself with double the
     * size if less than minDurationMs has passed since startTime. E.g. from 32768 it writes 9 ×
     * 4096 = 36,864 bytes; if that took one second it retries with 65536.
     */
    public static int postData(String url, Integer newMaxUploadSize, long startTime) {

        if (newMaxUploadSize == null) newMaxUploadSize = 32 * 1024;

        try {
            // Each call swaps in a fresh retry parameter, so the recursive calls use distinct URLs
            // too.
            url = appendRetryParam(url);

            try {
                HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setConnectTimeout(5000);
                httpConn.setReadTimeout(5000);
                httpConn.setRequestMethod("POST");

                httpConn.setDefaultUseCaches(false);
                httpConn.setUseCaches(false);
                httpConn.setRequestProperty("Connection", "Keep-Alive");

                OutputStream outputStream = httpConn.getOutputStream();

                for (int i=0; i<=(newMaxUploadSize / chunkSize); i++) {
                    outputStream.write(payload.getBytes());
                }

                outputStream.flush();
                outputStream.close();

                try {

                    // No streaming mode is set, so HttpURLConnection buffers the body, and the
                    // request completes here, inside the timed span.
                    httpConn.getResponseCode();

                } catch (Exception ex) {
                } finally {
                    try {
                        httpConn.disconnect();
                    } catch (Exception ex) {
                    }
                }

            } catch (Exception ex) {
            }

        } catch (Exception ex) {
        }

        // Doubling stops before the size would overflow int, also when every request fails fast.
        if ((System.currentTimeMillis() - startTime) < minDurationMs && newMaxUploadSize <= Integer.MAX_VALUE / 2)
            return postData(url, newMaxUploadSize*2, startTime);

        // Rounds down to a multiple of chunkSize; e.g. 100,000 becomes 24 × 4096 = 98,304.
        setMaxUploadSize(newMaxUploadSize / chunkSize * chunkSize);
        return getMaxUploadSize();
    }

    private static String appendRetryParam(String url) {
        String processedUrl = url;

        if (url.contains("&retry="))
            processedUrl = url.substring(0, url.lastIndexOf("&retry="));

        return processedUrl += "&retry=" + UUID.randomUUID().toString();
    }

    public static synchronized void setMaxUploadSize(int value) {
        maxUploadSize = value;
    }

    private static String randomString(int len) {
        final String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder( len );
        for( int i = 0; i < len; i++ )
            sb.append( alphabet.charAt( random.nextInt(alphabet.length()) ) );
        return sb.toString();
    }

    private void upload() {

        // Uploads again with a fresh retry parameter until stopUpload is called; any exception
        // ends the thread.
        while (!stopRequested) {
        try {

            // Read for every request, so a new size from postData or setMaxUploadSize applies to
            // the next request.
            int uploadSize = getMaxUploadSize();
            HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setConnectTimeout(5000);
            httpConn.setReadTimeout(5000);
            httpConn.setRequestMethod("POST");

            httpConn.setDefaultUseCaches(false);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Connection", "Keep-Alive");

            // When fixedLength is false, the size is declared up front and the body streams as it
            // is written; when true, the body is buffered until the response is requested.
            if (!fixedLength) {
                httpConn.setFixedLengthStreamingMode(uploadSize);
            }

            setStarted(true);

            // wait until all threads are ready to start sending
            while (!ready) {
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }

            OutputStream outputStream = httpConn.getOutputStream();

            int bytesWritten = 0;
            int bytesToWrite = 0;
            // The payload is ASCII alphanumeric, so this is chunkSize bytes.
            int writeBufferSize = payload.getBytes().length;

            try {
                while (bytesWritten < uploadSize) {
                    bytesToWrite = writeBufferSize;
                    outputStream.write(payload.getBytes());

                    bytesWritten += bytesToWrite;
                    // bytesSent counts bytes handed to the stream, adding up across requests.
                    setBytesSent(getTransferredBytes() + bytesToWrite);

                }


                outputStream.flush();
                outputStream.close();
            } catch (Exception ex) {
            }

            // Only uploads up to 260 KiB, or buffered ones, wait for the response. Larger streamed
            // uploads move on without reading it.
            if (getMaxUploadSize() <= 260 * 1024 || fixedLength) {
                try {

                    httpConn.getResponseCode();

                } catch (Exception ex) {
                } finally {
                    try {
                        httpConn.disconnect();
                    } catch (Exception ex) {
                    }
                }
            }

            if (!stopRequested) {
                // A thread with index -1 makes a single upload; this exception breaks the loop and
                // marks it finished.
                if (threadIndex == -1) throw new Exception("RECURSIVE CALL FOR -1 THREAD");

                url = appendRetryParam(url);
                httpConn.disconnect();
            }

        } catch (Exception ex) {
            break;
        }
        }

        finished = true;
    }

    /**
     * Releases threads waiting after setStarted. Setting it back to false holds only threads that
     * haven't yet passed the wait.
     */
    public void setUploading(boolean value) {
        ready = value;
    }

    /**
     * Takes effect after the current request's writes and response step; the thread then exits and
     * sets finished.
     */
    public void stopUpload() {
        stopRequested = true;
    }

    public void setStarted(boolean value) {
        started = value;
    }

    public void setFixedLength(boolean value) {
        fixedLength = value;
    }

    public boolean isStarted() {

        return started;
    }

    public boolean isFinished() {

        return finished;
    }

    @Override
    public void run() {
        upload();
    }
}
