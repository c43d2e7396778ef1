package com.bradania.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.bradania.android.sdk.Workers.AlarmReceiver;
import com.bradania.android.sdk.Workers.BackupWorker;
import com.bradania.android.sdk.Workers.ConfigWorker;
import com.bradania.android.sdk.Workers.PassiveWorker;
import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.server.request.SpeedTestRunner;
import com.bradania.android.sdk.metadata.Analytics;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.ErrorLogger;
import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.monitor.GeofenceTracker;
import com.bradania.android.sdk.monitor.NetworkScanThread;

import java.util.concurrent.TimeUnit;

/**
 * Entry point that registers the SDK's background work. Each scheduling helper catches its own
 * exceptions, so one failing step does not stop the steps after it.
 */
public final class BaseProbe {

    @Keep
    public static boolean IS_INIT = false;

    /**
     * Returns at once and does all setup on a new thread. Each call starts another thread; the
     * KEEP policy used below stops repeated calls from resetting existing schedules.
     */
    static final void initSdk(Context context) {
        IS_INIT = true;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Error logging is set up first so later steps can report failures. A failure here
                // is ignored and setup continues.
                try {
                    ErrorLogger.init(context);
                    ErrorLogger.setUserId(ConfigProvider.getInstance(context).getUserId());
                } catch (Exception e) {
                }

                scheduleConfigWorker(context);

                initPassiveWorker(context);
                initBackupWorker(context);
                startUpnpProbe(context);

                AlarmReceiver.scheduleAlarm(context);

                SdkUtils.logEvent(context, "B_SDK_init");
                Analytics.getInstance().track(context, Analytics.EventType.INIT_SDK);
            }
        }).start();

    }

    static void initPassiveWorker(Context context) {
        schedulePassiveWorker(context);
    }

    static void initBackupWorker(Context context) {
        scheduleBackupWorker(context);
    }

    /**
     * Restarts the network scan whenever the network becomes available again. startUpnpProbe skips
     * the restart while a scan is already active.
     */
    private static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SdkUtils.isNetworkAvailable(context)) {
                startUpnpProbe(context);
            }
        }
    };

    private static synchronized void startUpnpProbe(Context context) {
        try {
            // A new scanner is only created when none exists, or when the current one is stopped
            // and not running.
            if (SpeedTestRunner.networkScanner == null || SpeedTestRunner.networkScanner.isStopped()) {
                if (SpeedTestRunner.networkScanner == null || !SpeedTestRunner.networkScanner.isRunning()) {
                    SpeedTestRunner.networkScanner = new NetworkScanThread(context, new NetworkScanThread.UpnpListener() {
                        @Override
                        public void onEvent(int eventId, Object result) {
                            // Only event 300 is logged; all other events are dropped.
                            if (eventId == 300) {
                                ErrorLogger.log("BaseProbe:initUPnP:ERROR", "" + result);
                            }
                        }
                    });
                    SpeedTestRunner.networkScanner.start();
                    // An IllegalArgumentException from registering is ignored, and the scan that
                    // was already started keeps running.
                    try {
                        context.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void scheduleConfigWorker(Context context) {
        try {

            // check if config allowed
            SdkConfig.ConfigOptions sdkConfig = SdkConfig.load(context);
            // When config is not allowed, both the geofence tracker and the config worker are
            // skipped.
            if (!sdkConfig.isConfigAllowed()) {
                Log.d("BRADANIA_SDK_LOG", "03 - permission denied! Please, contact us to get more information -> https://www.sdk-vendor.example");
                return;
            }


            try {
                GeofenceTracker geofenceTracker = new GeofenceTracker(context);
                geofenceTracker.start();
            } catch (Exception ignored) {
            }

            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            // Fifteen minutes is the shortest period WorkManager accepts. Failed runs retry after
            // 10 s, then 20 s, 40 s and so on.
            PeriodicWorkRequest configWork = new PeriodicWorkRequest.Builder(ConfigWorker.class, 15, TimeUnit.MINUTES)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000L, TimeUnit.MILLISECONDS)
                    .setConstraints(constraints)
                    .addTag("CONFIG_COMMAND_WORKER")
                    .build();

            // KEEP leaves an already enqueued worker with this name untouched, so calling init
            // again does not restart its timer.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork("CONFIG_COMMAND_WORKER", ExistingPeriodicWorkPolicy.KEEP, configWork);
            Log.d("BRADANIA_SDK_LOG", "BradaniaSDK - 03 successfully initialized");
        } catch (Exception ignore) {

        }

    }

    private static void scheduleBackupWorker(Context context) {
        try {
            // Backup runs only on an unmetered network, such as Wi-Fi.
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.UNMETERED)
                    .build();

            PeriodicWorkRequest backupWork = new PeriodicWorkRequest.Builder(BackupWorker.class, 30, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .addTag("BackupWorker")
                    .build();

            WorkManager.getInstance(context).enqueueUniquePeriodicWork("BackupWorker", ExistingPeriodicWorkPolicy.KEEP, backupWork);

        } catch (Exception ignored) {
        }
    }

    private static void schedulePassiveWorker(Context context) {
        try {
            // check if passive worker allowed by config
            SdkConfig.ConfigOptions sdkConfig = SdkConfig.load(context);
            // This check is independent of the config check, so either worker may be enabled on
            // its own.
            if (!sdkConfig.isPassiveAllowed()) {
                Log.d("BRADANIA_SDK_LOG", "02 - permission denied! Please, contact us to get more information -> https://www.sdk-vendor.example");
                return;
            }

            PeriodicWorkRequest passiveWork = new PeriodicWorkRequest.Builder(PassiveWorker.class, 15, TimeUnit.MINUTES)
                    .addTag("PASSIVE_WORKER")
                    .build();

            WorkManager.getInstance(context).enqueueUniquePeriodicWork("PASSIVE_WORKER", ExistingPeriodicWorkPolicy.KEEP, passiveWork);
            SdkUtils.logEvent(context, "PW_registered");
            Log.d("BRADANIA_SDK_LOG", "BradaniaSDK - 02 successfully initialized");
        } catch (Exception e) {
            // A registration failure is only reported as an event; no retry is made.
            SdkUtils.logEvent(context, "PW_registration_error");
        }
    }
}
