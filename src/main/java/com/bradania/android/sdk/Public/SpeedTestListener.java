package com.bradania.android.sdk.Public;

/**
 * Receives a speed test's progress and results, always on the main thread.
 */
public interface SpeedTestListener {

    void onTestStarted();

    void onFindingBestServerStarted();

    void onFetchServerFailed();

    void onPingStarted();

    void onPingFinished(int ping, int jitter);

    void onDownloadTestStarted();

    void onDownloadTestProgress(int percent, double speedMbps, double transferredMb);

    void onDownloadTestFinished(double speedMbps);

    void onUploadTestStarted();

    void onUploadTestProgress(int percent, double speedMbps, double transferredMb);

    void onUploadTestFinished(double speedMbps);

    void onTestFinished(SpeedTestResult result);

    void onTestInterrupted(String message);

    void onTestFatalError(String message);

    void onTestWarning(String message);

    /**
     * The caller's IP and ISP as the results API saw them, after a result was saved; both null
     * when the request failed.
     */
    interface AfterTestUserInfo {
        void getUserInfoCallback(String ip, String isp);
    }
}
