/*
 * Holds the timing, threading and sliding-window parameters of a speed test, starting from fixed
 * defaults in the no-argument constructor. Setters raise their input to a floor instead of
 * rejecting it. copy and the copy constructor transfer every field through the getters.
 * getJsonObject exports all twelve values under capitalised keys. shortInfo and toString give text
 * views, the first limited to the two durations and the connection timeout.
 */
package com.bradania.android.sdk.Public;

import org.json.JSONObject;

/**
 * Used to alter the speed test performing process.
 * */

public final class SpeedTestOptions {
    private int downloadTimeMs;
    private int uploadTimeMs;
    private int downloadThreadsCount;
    private int uploadThreadsCount;
    private int downloadSampleTimeMs;
    private int uploadSampleTimeMs;
    private int speedLimitForAdditionalThreadsMbps;
    private int additionalThreadsCount;
    private int connectionTimeoutMs;

    /**
     * Only setSlidingWindow turns this on, and no setter turns it off, so a false value comes back
     * only through the constructor or copy.
     */
    private boolean isValidSlidingWindow;
    private int downloadValidSlidingWindowTimeMs;
    private int uploadValidSlidingWindowTimeMs;

    /**
     * The defaults are 10000 ms for each phase and for the connection timeout, 3 threads each way,
     * 100 ms samples, a speed limit of 90 with 10 additional threads, and 10000 ms windows that
     * stay disabled until setSlidingWindow is called.
     */
    public SpeedTestOptions() {
        downloadTimeMs = 10000;
        uploadTimeMs = 10000;
        downloadThreadsCount = 3;
        uploadThreadsCount = 3;
        downloadSampleTimeMs = 100;
        uploadSampleTimeMs = 100;
        speedLimitForAdditionalThreadsMbps = 90;
        additionalThreadsCount = 10;
        connectionTimeoutMs = 10000;
        isValidSlidingWindow = false;
        downloadValidSlidingWindowTimeMs = 10000;
        uploadValidSlidingWindowTimeMs = 10000;
    }

    /**
     * Every field is set by copy, so a null argument throws NullPointerException at the first
     * getter call.
     */
    public SpeedTestOptions(SpeedTestOptions speedTestOptions)
    {
        copy(speedTestOptions);
    }

    /**
     * Fields are assigned directly rather than through the setters, so values are taken without
     * re-clamping. Because every setter in this class clamps, a source built here already holds
     * clamped values.
     */
    public void copy(SpeedTestOptions speedTestOptions)
    {
        downloadTimeMs = speedTestOptions.getDownloadTimeMs();
        uploadTimeMs = speedTestOptions.getUploadTimeMs();
        downloadThreadsCount = speedTestOptions.getDownloadThreadsCount();
        uploadThreadsCount = speedTestOptions.getUploadThreadsCount();
        downloadSampleTimeMs = speedTestOptions.getDownloadSampleTimeMs();
        uploadSampleTimeMs = speedTestOptions.getUploadSampleTimeMs();
        speedLimitForAdditionalThreadsMbps = speedTestOptions.getSpeedLimitForAdditionalThreadsMbps();
        additionalThreadsCount = speedTestOptions.getAdditionalThreadsCount();
        connectionTimeoutMs = speedTestOptions.getConnectionTimeoutMs();
        isValidSlidingWindow = speedTestOptions.isValidSlidingWindow();
        downloadValidSlidingWindowTimeMs = speedTestOptions.getDownloadValidSlidingWindowTimeMs();
        uploadValidSlidingWindowTimeMs = speedTestOptions.getUploadValidSlidingWindowTimeMs();
    }

    public int getAdditionalThreadsCount() {
        return additionalThreadsCount;
    }

    public int getConnectionTimeoutMs() {
        return connectionTimeoutMs;
    }

    public int getDownloadSampleTimeMs() {
        return downloadSampleTimeMs;
    }

    public int getDownloadThreadsCount() {
        return downloadThreadsCount;
    }

    public int getDownloadTimeMs() {
        return downloadTimeMs;
    }

    public int getDownloadValidSlidingWindowTimeMs() {
        return downloadValidSlidingWindowTimeMs;
    }

    /**
     * Each key is the field name with a capital first letter. If a put throws, the object is
     * returned holding only the keys added before that put.
     */
    public JSONObject getJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("DownloadTimeMs",downloadTimeMs);
            jsonObject.put("UploadTimeMs",uploadTimeMs);
            jsonObject.put("ConnectionTimeoutMs",connectionTimeoutMs);

            jsonObject.put("DownloadThreadsCount",downloadThreadsCount);
            jsonObject.put("UploadThreadsCount",uploadThreadsCount);

            jsonObject.put("DownloadSampleTimeMs",downloadSampleTimeMs);
            jsonObject.put("UploadSampleTimeMs",uploadSampleTimeMs);

            jsonObject.put("SpeedLimitForAdditionalThreadsMbps",speedLimitForAdditionalThreadsMbps);
            jsonObject.put("AdditionalThreadsCount",additionalThreadsCount);

            jsonObject.put("IsValidSlidingWindow",isValidSlidingWindow);
            jsonObject.put("DownloadValidSlidingWindowTimeMs",downloadValidSlidingWindowTimeMs);
            jsonObject.put("UploadValidSlidingWindowTimeMs",uploadValidSlidingWindowTimeMs);
        } catch (Exception ignored){}

        return jsonObject;
    }

    public int getSpeedLimitForAdditionalThreadsMbps() {
        return speedLimitForAdditionalThreadsMbps;
    }

    public int getUploadSampleTimeMs() {
        return uploadSampleTimeMs;
    }

    public int getUploadThreadsCount() {
        return uploadThreadsCount;
    }

    public int getUploadTimeMs() {
        return uploadTimeMs;
    }

    public int getUploadValidSlidingWindowTimeMs() {
        return uploadValidSlidingWindowTimeMs;
    }

    public boolean isValidSlidingWindow() {
        return isValidSlidingWindow;
    }

    /**
     * Negative counts become 0, so zero additional threads is an allowed value.
     */
    public void setAdditionalThreadsCount(int additionalThreadsCount) {
        this.additionalThreadsCount = Math.max(additionalThreadsCount, 0);
    }

    /**
     * Only negative values are clamped; 0 is stored as it is.
     */
    public void setConnectionTimeoutMs(int connectionTimeoutMs) {
        this.connectionTimeoutMs = Math.max(connectionTimeoutMs, 0);
    }

    /**
     * Sample times below 10 ms are raised to 10, so for example 5 becomes 10.
     */
    public void setDownloadSampleTimeMs(int downloadSampleTimeMs) {
        this.downloadSampleTimeMs = Math.max(downloadSampleTimeMs, 10);
    }

    /**
     * At least one thread is kept, so 0 or -2 both become 1.
     */
    public void setDownloadThreadsCount(int downloadThreadsCount) {
        this.downloadThreadsCount = Math.max(downloadThreadsCount, 1);
    }

    /**
     * Durations below one second are raised to 1000 ms, while 1500 stays 1500.
     */
    public void setDownloadTimeMs(int downloadTimeMs) {
        this.downloadTimeMs = Math.max(downloadTimeMs, 1000);
    }

    /**
     * Enables the sliding window and sets both window lengths in one call, each raised to at least
     * 1000 ms; for example, (500, 2000) stores 1000 and 2000.
     */
    public void setSlidingWindow(int downloadValidSlidingWindowTimeMs, int uploadValidSlidingWindowTimeMs) {
        this.isValidSlidingWindow = true;
        this.downloadValidSlidingWindowTimeMs = Math.max(downloadValidSlidingWindowTimeMs, 1000);
        this.uploadValidSlidingWindowTimeMs = Math.max(uploadValidSlidingWindowTimeMs, 1000);
    }

    /**
     * Values below 1 become 1.
     */
    public void setSpeedLimitForAdditionalThreadsMbps(int speedLimitForAdditionalThreadsMbps) {
        this.speedLimitForAdditionalThreadsMbps = Math.max(speedLimitForAdditionalThreadsMbps, 1);
    }

    /**
     * Uses the same 10 ms floor as the download sample time.
     */
    public void setUploadSampleTimeMs(int uploadSampleTimeMs) {
        this.uploadSampleTimeMs = Math.max(uploadSampleTimeMs, 10);
    }

    /**
     * Uses the same floor of one thread as the download side.
     */
    public void setUploadThreadsCount(int uploadThreadsCount) {
        this.uploadThreadsCount = Math.max(uploadThreadsCount, 1);
    }

    /**
     * Uses the same 1000 ms floor as the download duration.
     */
    public void setUploadTimeMs(int uploadTimeMs) {
        this.uploadTimeMs = Math.max(uploadTimeMs, 1000);
    }

    /**
     * Omits thread counts, sample times and the sliding-window settings, which appear only in
     * toString.
     */
    public String shortInfo() {
        return "SpeedTestOptions{" +
                "downloadTimeMs=" + downloadTimeMs +
                ", uploadTimeMs=" + uploadTimeMs +
                ", connectionTimeoutMs=" + connectionTimeoutMs +
                '}';
    }

    /**
     * Lists all twelve fields, with connectionTimeoutMs last.
     */
    @Override
    public String toString() {
        return "SpeedTestOptions{" +
                "downloadTimeMs=" + downloadTimeMs +
                ", uploadTimeMs=" + uploadTimeMs +
                ", downloadThreadsCount=" + downloadThreadsCount +
                ", uploadThreadsCount=" + uploadThreadsCount +
                ", downloadSampleTimeMs=" + downloadSampleTimeMs +
                ", uploadSampleTimeMs=" + uploadSampleTimeMs +
                ", speedLimitForAdditionalThreadsMbps=" + speedLimitForAdditionalThreadsMbps +
                ", additionalThreadsCount=" + additionalThreadsCount +
                ", isValidSlidingWindow=" + isValidSlidingWindow +
                ", downloadValidSlidingWindowTimeMs=" + downloadValidSlidingWindowTimeMs +
                ", uploadValidSlidingWindowTimeMs=" + uploadValidSlidingWindowTimeMs +
                ", connectionTimeoutMs=" + connectionTimeoutMs +
                '}';
    }
}
