/*
 * Seeds the SDK's log table through Sdk.insert with five rows of mixed types and ages, then runs
 * BackupWorker once with IS_FORCE_KEY set. It checks which rows are left and that the last backup
 * time was stamped.
 */
package com.easy.vpn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.bradania.android.sdk.Workers.BackupWorker;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.easy.vpn.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/** BackupWorker (job 4): queued logs are uploaded and deleted; a failed upload keeps its logs; week-old logs are dropped. */
@RunWith(RobolectricTestRunner.class)
public class BackupWorkerTest {
    @Test
    public void uploadsAndDeletesSentLogsAndKeepsFailedOnes() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        Sdk.insert(app, "logC", "{\"idJ\":\"j1\",\"Result\":\"unsupported\"}", 0);
        Sdk.insert(app, "logConnectionIssue", "{\"Operator\":\"26201\"}", 0);
        Sdk.insert(app, "logPassive", "{}", 0);
        // Aged 8 × 86,400,000 ms, which is eight days, so it falls past the week cut-off.
        Sdk.insert(app, "logA", "{\"old\":1}", 8 * 86400000L);
        Sdk.insert(app, "logPassiveDebug", "{\"debug\":1}", 0);

        ListenableWorker.Result result = TestListenableWorkerBuilder.from(app, BackupWorker.class)
                .setInputData(new Data.Builder().putBoolean("IS_FORCE_KEY", true).build()).build().doWork();

        // The run reports success even though one upload was refused.
        assertEquals(ListenableWorker.Result.success(), result);
        // The stand-in's /logPM refuses an empty sample (400): that row stays for the next run.
        assertEquals(new HashSet<>(Arrays.asList("logPassive {}", "logPassiveDebug {\"debug\":1}")),
                new HashSet<>(Sdk.rows(app)));
        // The last backup time must fall within the past minute.
        assertTrue(System.currentTimeMillis() - ConfigProvider.getInstance(app).getLastBackupTime() < 60000L);
    }
}
