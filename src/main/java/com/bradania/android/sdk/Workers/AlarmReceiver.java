/*
 * Keeps a wake-up cycle going through one-shot alarms. scheduleAlarm cancels any pending alarm,
 * enables the boot receiver, and sets a single alarm whose broadcast comes back to this receiver.
 * Each onReceive checks three background jobs (passive, config, backup) against their last-run
 * timestamps in ConfigProvider and against whether they are already running. It enqueues one-time
 * WorkManager requests for the jobs that are due and finally calls scheduleAlarm again, so the
 * chain continues only while deliveries reach that last step. Cancelling works because
 * createAlarmIntent builds an equal PendingIntent on every call.
 */
package com.bradania.android.sdk.Workers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bradania.android.sdk.BroadcastReceivers.BootReceiver;
import com.bradania.android.sdk.data.config.AlarmWakeupIntervalPerApp;
import com.bradania.android.sdk.data.config.Config;
import com.bradania.android.sdk.metadata.Analytics;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.ErrorLogger;
import com.bradania.android.sdk.metadata.LocationInfoFetcher;
import com.bradania.android.sdk.metadata.SdkUtils;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Finds the pending alarm by rebuilding the same PendingIntent (same component, action and
     * request code 0), because AlarmManager cancels the alarms whose PendingIntent is equal to the
     * one given.
     */
    public static void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        PendingIntent pi = createAlarmIntent(context);
        am.cancel(pi);
    }

    public static void scheduleAlarm(Context context) {
        // Cancelling first leaves at most one pending alarm for this intent, even when
        // scheduleAlarm is called repeatedly.
        cancelAlarm(context);
        enableBootReceiver(context);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String state;
        if (am == null) {
            state = "AR_null_alarm";
        } else {
            try {
                PendingIntent pi = createAlarmIntent(context);
                // The default delay is 1800000 ms (30 minutes). A per-package value from the
                // cached config is given in seconds and replaces it, so 900 becomes 900000 ms.
                // Each level of the config chain is null-checked, so a missing cache or setting
                // keeps the default.
                long interval = 1800000L;
                Config config = LocationInfoFetcher.getCachedInfo(context);
                if (config != null && config.getSettings() != null && config.getSettings().getGeneral() != null &&
                        config.getSettings().getGeneral().getAlarmWakeupIntervalForApp(context.getPackageName()) != null) {
                    AlarmWakeupIntervalPerApp alarmWakeUp = config.getSettings().getGeneral().getAlarmWakeupIntervalForApp(context.getPackageName());
                    if (alarmWakeUp.getValue() != null) {
                        interval = alarmWakeUp.getValue() * 1000L;
                    }
                }

                long triggerAt = Calendar.getInstance().getTimeInMillis() + interval;

                // On API 23+ the alarm is set as an alarm clock, which the system fires at the
                // exact time even in Doze. API 19–22 uses setExact, and older versions use set,
                // which was already exact on those releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AlarmManager.AlarmClockInfo alarmClock = new AlarmManager.AlarmClockInfo(triggerAt, pi);
                    am.setAlarmClock(alarmClock, pi);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pi);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi);
                }
            } catch (Exception ignore) {
                // The exception is logged as a state and not rethrown, so the caller, including
                // onReceive, still completes.
                SdkUtils.logState(
                        context,
                        "AR_exception"
                );
            }
            state = "AR_set_alarm";
        }

        SdkUtils.logState(
                context,
                state
        );
    }

    /**
     * DONT_KILL_APP keeps the running process alive while the component state changes.
     */
    private static void enableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
        );
    }

    /**
     * The fixed action and request code 0 mean every call returns an equal PendingIntent.
     * FLAG_UPDATE_CURRENT reuses an existing PendingIntent, and FLAG_IMMUTABLE is added only on
     * API 23+, where the flag exists.
     */
    private static PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("com.bradania.android.action.ALARM");

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, 0, intent, flag);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ErrorLogger.init(context);

        // The application context is the one handed to WorkManager and to the singletons below,
        // which outlive this broadcast.
        Context appContext = context.getApplicationContext();

        SdkUtils.logState(
                appContext,
                "AR_start"
        );

        Analytics.getInstance().logEvent(appContext, Analytics.EventType.ALARM_RECEIVER_START);

        // The passive job is enqueued only when neither its periodic tag nor its one-time tag is
        // running and more than 1500000 ms (25 minutes) have passed since the last passive run.
        // The job is always forced through IS_FORCE_KEY.
        long lastPassiveRun = ConfigProvider.getInstance(appContext).getLastPassiveTime();
        // Handle Passive worker
        if (!SdkUtils.isWorkerRunning(appContext, "PASSIVE_WORKER") &&
                !SdkUtils.isWorkerRunning(appContext, "PASSIVE_WORKER" + "_ONE_TIME") &&
                (System.currentTimeMillis() - lastPassiveRun > 1500000L)) {

            Data input = new Data.Builder()
                    .putBoolean("IS_FORCE_KEY", true)
                    .build();

            SdkUtils.logState(
                    appContext,
                    "AR_start_PW"
            );

            OneTimeWorkRequest alarmWorkRequest = new OneTimeWorkRequest.Builder(PassiveWorker.class)
                    .setInputData(input)
                    .addTag("PASSIVE_WORKER" + "_ONE_TIME")
                    .build();
            // Cancelling by tag before enqueueUniqueWork with REPLACE also removes queued one-time
            // requests carrying that tag under some other unique name, so only this request
            // remains.
            WorkManager.getInstance(appContext).cancelAllWorkByTag("PASSIVE_WORKER" + "_ONE_TIME");
            WorkManager.getInstance(appContext).enqueueUniqueWork("PASSIVE_WORKER" + "_ONE_TIME", ExistingWorkPolicy.REPLACE, alarmWorkRequest);
        }

        // Handle Config worker
        long lastFullConfigCheck = ConfigProvider.getInstance(appContext).getLastConfigCheckTime();
        // Uses the same 25-minute gate as the passive job, but against the last config check time.
        // No input is passed, so ConfigWorker reads IS_FORCE_KEY as false and applies its own
        // interval check.
        if (!SdkUtils.isWorkerRunning(appContext, "CONFIG_COMMAND_WORKER") &&
                !SdkUtils.isWorkerRunning(appContext, "CONFIG_COMMAND_WORKER" + "_ONE_TIME") &&
                (System.currentTimeMillis() - lastFullConfigCheck > 1500000L)) {

            OneTimeWorkRequest alarmWorkRequest = new OneTimeWorkRequest.Builder(ConfigWorker.class)
                    .addTag("CONFIG_COMMAND_WORKER" + "_ONE_TIME")
                    .build();
            WorkManager.getInstance(appContext).cancelAllWorkByTag("CONFIG_COMMAND_WORKER" + "_ONE_TIME");
            WorkManager.getInstance(appContext).enqueueUniqueWork("CONFIG_COMMAND_WORKER" + "_ONE_TIME", ExistingWorkPolicy.REPLACE, alarmWorkRequest);
        }

        // Handle Backup worker
        long lastBackupSent = ConfigProvider.getInstance(appContext).getLastBackupTime();

        // Backup needs more than 3600000 ms (one hour) since the last backup and a Wi-Fi
        // connection. The else-if branches log which of those two blocked it; when a running
        // backup worker is the only blocker, nothing is logged.
        if (!SdkUtils.isWorkerRunning(appContext, "BackupWorker") &&
                !SdkUtils.isWorkerRunning(appContext, "BackupWorker" + "_ONE_TIME") &&
                (System.currentTimeMillis() - lastBackupSent > 3600000L) &&
                SdkUtils.isWifiConnected(appContext)) {

            SdkUtils.logState(
                    appContext,
                    "BW_req_start_from_alarm"
            );

            OneTimeWorkRequest alarmWorkRequest = new OneTimeWorkRequest.Builder(BackupWorker.class)
                    .addTag("BackupWorker" + "_ONE_TIME")
                    .build();
            WorkManager.getInstance(appContext).cancelAllWorkByTag("BackupWorker" + "_ONE_TIME");
            WorkManager.getInstance(appContext).enqueueUniqueWork("BackupWorker" + "_ONE_TIME", ExistingWorkPolicy.REPLACE, alarmWorkRequest);

        } else if (System.currentTimeMillis() - lastBackupSent <= 3600000L) {
            SdkUtils.logState(
                    appContext,
                    "BW_false_interval"
            );
        } else if (!SdkUtils.isWifiConnected(appContext)) {
            SdkUtils.logState(
                    appContext,
                    "BW_wifi_not_connected1"
            );
        }

        // Schedule next alarm
        scheduleAlarm(appContext);
    }
}
