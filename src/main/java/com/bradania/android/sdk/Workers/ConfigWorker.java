/*
 * Runs a config and location refresh as a WorkManager job. doWork passes several gates: SDK
 * enabled, the Wi-Fi-only setting, provider enabled, a per-app disable in the cached config, and a
 * 10-minute interval unless forced. It then records the check time and run count, enqueues a
 * one-time passive job, and starts a location lookup on a separate thread. Next it polls every 5
 * seconds, for up to 5 minutes, until the location callback sets finished or a step sets failed,
 * and it returns success only if finished is set. scheduleNextCheck runs after the wait and again
 * from onStopped, and acts only if this instance scheduled the passive job.
 */
package com.bradania.android.sdk.Workers;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradania.android.sdk.data.LocationSnapshot;
import com.bradania.android.sdk.metadata.AdTracker;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.ErrorLogger;
import com.bradania.android.sdk.metadata.LocationInfoFetcher;
import com.bradania.android.sdk.metadata.Analytics;
import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.data.config.Config;
import com.bradania.android.sdk.monitor.CrashHandler;
import com.bradania.android.sdk.monitor.GeofenceTracker;
import com.bradania.android.sdk.monitor.LocationFinder;
import com.bradania.android.sdk.worker.ServiceLocator;

import com.google.gson.Gson;

public class ConfigWorker extends Worker {

    /**
     * finished is set by LocationFinder's callback on another thread, and failed is set by doWork
     * or requestLocation; volatile lets the polling loop see both.
     */
    private volatile boolean finished = false;
    private volatile boolean failed = false;
    /**
     * Set only after the passive request is enqueued without an exception; while it is false,
     * scheduleNextCheck returns at once.
     */
    private boolean passiveWorkerScheduled = false;

    public ConfigWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        ErrorLogger.init(context);
    }

    /**
     * Skips enqueueing while a passive job under either tag is running. The location JSON from
     * this job's input is forwarded unchanged, so a missing value stays null in the new request.
     */
    private void enqueuePassiveWorker() {
        if (!SdkUtils.isWorkerRunning(getApplicationContext(), "PASSIVE_WORKER")
                && !SdkUtils.isWorkerRunning(getApplicationContext(), "PASSIVE_WORKER" + "_ONE_TIME")) {
            try {
                String locStr = getInputData().getString("LOCATION_KEY");
                Data data = new Data.Builder()
                        .putBoolean("IS_FORCE_KEY", true)
                        .putString("LOCATION_KEY", locStr)
                        .build();

                OneTimeWorkRequest passiveWorkRequest = new OneTimeWorkRequest.Builder(PassiveWorker.class)
                        .addTag("PASSIVE_WORKER" + "_ONE_TIME")
                        .setInputData(data)
                        .build();

                WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag("PASSIVE_WORKER" + "_ONE_TIME");
                WorkManager.getInstance(getApplicationContext())
                        .enqueueUniqueWork("PASSIVE_WORKER" + "_ONE_TIME", ExistingWorkPolicy.REPLACE, passiveWorkRequest);

                passiveWorkerScheduled = true;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only reports the chosen delay, under state PM_CLT; nothing is scheduled here.
     */
    private void reportPassiveState(long checkInMillis) {
        Bundle ev = new Bundle();
        ev.putString("state", "PM_CLT");
        ev.putLong("lt", checkInMillis);
        SdkUtils.logEvent(getApplicationContext(), ev);
    }

    /**
     * Picks a delay and reports it. The default is 120000 ms (2 minutes); it becomes 60000 ms (1
     * minute) when off Wi-Fi and the passive measurement count exceeds the config's
     * getMaxMobileMB. Nothing is reported when no passive job was scheduled or when the
     * ServiceLocator status is running. A failed location parse leaves loc null and the config is
     * still fetched, but any other exception ends the method without a report.
     */
    private void scheduleNextCheck() {
        long checkInMillis = 120000L;

        try {
            if (!passiveWorkerScheduled) return;
            if (ServiceLocator.getInstance().getStatus(getApplicationContext()).isRunning) return;
            if (!SdkUtils.isWifiConnected(getApplicationContext())) {
                Location loc = null;
                try {
                    String locStr = getInputData().getString("LOCATION_KEY");
                    if (locStr != null && !locStr.isEmpty()) {
                        Gson gson = new Gson();
                        LocationSnapshot snapshot = gson.fromJson(locStr, LocationSnapshot.class);
                        loc = snapshot.toLocation();
                    }
                } catch (Exception ignored) {
                }

                Config config = LocationInfoFetcher.getLocationInfo(
                        getApplicationContext(),
                        loc,
                        SdkUtils.getConfigSource()
                );

                if (ConfigProvider.getInstance(getApplicationContext()).getPassiveMeasurementCount() > config.getMaxMobileMB()) {
                    checkInMillis = 60000L;
                    reportPassiveState(checkInMillis);
                    return;
                }
            }
            reportPassiveState(checkInMillis);
        } catch (Exception ignored) {
        }
    }

    /**
     * The completion callback is attached before the permission check. When location cannot be
     * used, failed is set so that doWork's wait loop exits immediately instead of waiting five
     * minutes. GeofenceTracker receives the input location, possibly null, on the worker thread
     * before the lookup starts.
     */
    private void requestLocation() {
        LocationFinder locationFinder = new LocationFinder();
        locationFinder.setCallback(new LocationFinder.LocationCallback() {
            @Override
            public void onComplete() {
                finished = true;
            }
        });

        if (!SdkUtils.canUseLocation(getApplicationContext())) {
            failed = true;
            return;
        }

        Location inputLocation = null;
        try {
            String locStr = getInputData().getString("LOCATION_KEY");
            if (locStr != null && !locStr.isEmpty()) {
                Gson gson = new Gson();
                LocationSnapshot snapshot = gson.fromJson(locStr, LocationSnapshot.class);
                inputLocation = snapshot.toLocation();
            }
        } catch (Exception ignored) {
        }

        new GeofenceTracker(getApplicationContext()).onLocationUpdate(inputLocation);
        Location finalInputLocation = inputLocation;

        // findLocation runs on its own thread so that doWork can reach its polling loop.
        // Completion is signalled only through onComplete setting finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                locationFinder.findLocation(getApplicationContext(), finalInputLocation);
            }
        }).start();
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            // Set uncaught exception handler
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext()));
            if (!SdkConfig.getInstance(getApplicationContext()).isEnabled()) {
                Log.d("VENDOR_SDK_LOG",
                        "03 - permission denied! Please, contact us to get more information -> https://www.vendor.example");
                return ListenableWorker.Result.success();
            }

            if (SdkConfig.getInstance(getApplicationContext()).isWifiOnly()) {
                if (!SdkUtils.isWifiConnected(getApplicationContext())) {
                    return ListenableWorker.Result.success();
                }
            }

            if (!ConfigProvider.getInstance(getApplicationContext())
                    .isEnabled()) {
                return ListenableWorker.Result.success();
            }

            Config config = LocationInfoFetcher.getCachedInfo(getApplicationContext());
            if (config != null && config.getSettings() != null &&
                    (config.getSettings().getGeneral() != null &&
                            config.getSettings().getGeneral().isConfigDisabledForApp(getApplicationContext().getPackageName()))) {
                return ListenableWorker.Result.success();
            }

            // Unless forced, runs at least 600000 ms (10 minutes) apart get through this gate;
            // later runs return success without doing anything.
            boolean force = getInputData().getBoolean("IS_FORCE_KEY", false);
            long lastFullConfigCheck = ConfigProvider.getInstance(getApplicationContext()).getLastConfigCheckTime();
            if (force || System.currentTimeMillis() - lastFullConfigCheck >= 600000L) {
                Analytics.getInstance().logEvent(getApplicationContext(), Analytics.EventType.CONFIG_WORKER_START);
                AdTracker.initTracker(getApplicationContext());

                Bundle ev = new Bundle();
                ev.putString("state", "CW_START");
                SdkUtils.logEvent(getApplicationContext(), ev);

                // Update last full Config check time
                ConfigProvider.getInstance(getApplicationContext()).setLastConfigCheckTime(System.currentTimeMillis());

                // Update Config worker checks counter
                ConfigProvider.getInstance(getApplicationContext())
                        .setConfigWorkerRuns(ConfigProvider.getInstance(getApplicationContext()).getConfigWorkerRuns() + 1);

                enqueuePassiveWorker();
                requestLocation();
            } else {
                return ListenableWorker.Result.success();
            }
        } catch (Exception ex) {
            // An exception in the steps above sets failed, so the wait is skipped but
            // scheduleNextCheck still runs. The early success returns above skip both the wait and
            // scheduleNextCheck.
            failed = true;
        }

        long startTime = System.currentTimeMillis();
        try {
            // Polls every 5000 ms for at most 300000 ms; an interrupt ends the wait early through
            // the caught exception.
            while (System.currentTimeMillis() - startTime < 300000L && !failed && !finished) {
                Thread.sleep(5000);
            }
        } catch (Exception ignored) {
        }

        // Schedule next check
        scheduleNextCheck();

        // Notify work manager
        return finished ? ListenableWorker.Result.success() : ListenableWorker.Result.failure();
    }

    @Override
    public void onStopped() {
        // When WorkManager stops the job, the delay is still reported. This call can also happen
        // in addition to the one at the end of doWork.
        super.onStopped();

        // Schedule next check
        scheduleNextCheck();
    }
}
