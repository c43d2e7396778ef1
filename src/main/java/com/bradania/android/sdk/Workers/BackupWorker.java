/*
 * Uploads log entries buffered in the Room database and deletes each one once it is sent. doWork
 * loads all entries, drops those older than seven days, and hands each remaining entry to the
 * sender for its type. Passive entries are collected and posted as JSON arrays in batches of
 * batchSize. At the end it records the backup time in ConfigProvider, which AlarmReceiver reads to
 * decide when to enqueue this worker again. Unless forced by input or by SdkConfig, it does
 * nothing without Wi-Fi.
 */
package com.bradania.android.sdk.Workers;

import android.content.Context;
import android.os.Bundle;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Room.BackupDao;
import com.bradania.android.sdk.Room.LogEntry;
import com.bradania.android.sdk.command.CommandExecutor;
import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.server.request.SpeedTestRunner;
import com.bradania.android.sdk.config.wifi.WifiLogSender;
import com.bradania.android.sdk.data.DebugCounters;
import com.bradania.android.sdk.metadata.Analytics;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.ErrorLogger;
import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.measure.Measurement;
import com.bradania.android.sdk.monitor.CellInfoLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupWorker extends Worker {

    /**
     * Number of passive entries per upload; it sets when the batching loop below flushes.
     */
    private int batchSize = 100;

    public BackupWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        ErrorLogger.init(context);
    }

    /**
     * Maps a log type to the counter bumped when an expired entry of that type is deleted. Only
     * logC, logS and logPassive are counted; any other type returns null and is deleted without
     * counting.
     */
    private DebugCounters.CounterType toClearTarget(String tag) {
        if (tag.contentEquals("logC")) {
            return DebugCounters.CounterType.DB_CLEAR_LOG_C;
        } else if (tag.contentEquals("logS")) {
            return DebugCounters.CounterType.DB_CLEAR_LOG_S;
        } else if (tag.contentEquals("logPassive")) {
            return DebugCounters.CounterType.DB_CLEAR_LOG_PM;
        }
        return null;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            SdkUtils.logState(getApplicationContext(), "BW_started");
            Analytics.getInstance().logEvent(getApplicationContext(), Analytics.EventType.BACKUP_WORKER_START);

            Data input = getInputData();
            // AlarmReceiver enqueues this worker without input data, so on that path only
            // SdkConfig can force it.
            boolean force = input.getBoolean("IS_FORCE_KEY", false) || SdkConfig.getInstance(getApplicationContext()).isBackupForced();
            if (!force && !SdkUtils.isWifiConnected(getApplicationContext())) {
                SdkUtils.logState(getApplicationContext(), "BW_wifi_not_connected2");
                return ListenableWorker.Result.success();
            }

            BackupDao backupDao = AppDatabase.getDatabase(getApplicationContext()).backupDao();

            List<LogEntry> logEntries = null;
            // If loading fails with OutOfMemoryError, the table is trimmed by age and loaded
            // again. An error from the final reload is not caught here; it falls to the outer
            // Throwable handler, which skips recording the backup time.
            try {
                logEntries = backupDao.getAll();
            } catch (OutOfMemoryError ignored) {
                // Too many entries to load: drop those older than 7 days and retry
                backupDao.deleteOlderThan(System.currentTimeMillis() - 604800000L);
                try {
                    logEntries = backupDao.getAll();
                } catch (OutOfMemoryError ignoredAgain) {
                    // Still too many: keep only the last 3 days
                    backupDao.deleteOlderThan(System.currentTimeMillis() - 259200000L);
                    logEntries = backupDao.getAll();
                }
            }

            List<LogEntry> logPassiveEntries = new ArrayList<>();
            for (LogEntry logEntry : logEntries) {
                // logPassiveDebug entries are neither sent nor expired here, so they stay in the
                // table.
                if (logEntry.type.contentEquals("logPassiveDebug")) continue;

                // The age check runs before dispatch by type, so an entry past 604800000 ms is
                // deleted even if it was never sent.
                if (System.currentTimeMillis() - logEntry.timestamp > 604800000L) {
                    // Entries older than 7 days are dropped
                    DebugCounters.CounterType target = toClearTarget(logEntry.type);
                    if (target != null) {
                        Analytics.getInstance().incrementCounter(getApplicationContext(), target);
                    }
                    backupDao.delete(logEntry);
                    continue;
                }

                // Each sender returns whether the upload succeeded, and the entry is deleted only
                // on true, so failed uploads are retried on the next run. Entries whose type
                // matches no branch are left in place.
                if (logEntry.type.contentEquals("logA")) {
                    if (new Measurement(null).sendLog(getApplicationContext(), logEntry.data)) {
                        backupDao.delete(logEntry);
                    }
                } else if (logEntry.type.contentEquals("logConnectionIssue")) {
                    if (new CellInfoLogger(getApplicationContext()).sendLog(logEntry.data, 0)) {
                        backupDao.delete(logEntry);
                    }
                } else if (logEntry.type.contentEquals("logC")) {
                    if (CommandExecutor.sendLog(getApplicationContext(), logEntry.data)) {
                        backupDao.delete(logEntry);
                    }
                } else if (logEntry.type.contentEquals("logS")) {
                    if (SpeedTestRunner.postLogFromDb(getApplicationContext(), logEntry.data)) {
                        backupDao.delete(logEntry);
                    }
                } else if (logEntry.type.contentEquals("logW")) {
                    if (WifiLogSender.sendLog(getApplicationContext(), logEntry.data)) {
                        backupDao.delete(logEntry);
                    }
                } else if (logEntry.type.contentEquals("logPassive")) {
                    // Passive entries are held back here and sent together in batches below.
                    logPassiveEntries.add(logEntry);
                } else if (logEntry.type.contentEquals("logSdkDebug")) {
                    if (System.currentTimeMillis() - logEntry.timestamp > 604800000L ||
                            Analytics.sendDebugLog(logEntry.data)) {
                        backupDao.delete(logEntry);
                    }
                }
            }

            if (!logPassiveEntries.isEmpty()) {
                JSONArray logs = new JSONArray();
                List<LogEntry> batch = new ArrayList<>();

                // An entry whose data is not valid JSON is never added to the batch, so it is not
                // deleted. The flush fires every batchSize entries and at the last index: with 250
                // entries and batchSize 100, it posts at i=99, 199 and 249, sending 100, 100 and
                // 50 entries.
                for (int i = 0; i < logPassiveEntries.size(); i++) {
                    try {
                        JSONObject logJson = new JSONObject(logPassiveEntries.get(i).data);
                        logs.put(logJson);

                        batch.add(logPassiveEntries.get(i));
                    } catch (JSONException ignored) {
                    }
                    if ((i + 1) % batchSize == 0 || i == logPassiveEntries.size() - 1) {
                        // On success only the entries that parsed are deleted. The batch and the
                        // array are reset whether or not the post succeeds, so each batch is sent
                        // independently.
                        if (PassiveWorker.sendLogPm(getApplicationContext(), logs.toString())) {
                            backupDao.delete(batch.toArray(new LogEntry[batch.size()]));
                            Bundle ev = new Bundle();
                            ev.putString("state", "BW_SENT_PM");
                            SdkUtils.logEvent(getApplicationContext(), ev);
                        }
                        batch.clear();
                        logs = new JSONArray();
                    }
                }
            } else {
                SdkUtils.logState(getApplicationContext(), "BW_empty_passive_list");
            }

            // The backup time is recorded even when some uploads failed, so AlarmReceiver waits
            // another hour before enqueueing this worker again.
            ConfigProvider.getInstance(getApplicationContext()).setLastBackupTime(System.currentTimeMillis());
            SdkUtils.logState(getApplicationContext(), "BW_finished");
        } catch (Throwable ignore) {
        }
        // Returns success() in every case, including after an exception.
        return ListenableWorker.Result.success();
    }
}
