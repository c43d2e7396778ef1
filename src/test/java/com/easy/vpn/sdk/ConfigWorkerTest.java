/*
 * Runs ConfigWorker once with IS_FORCE_KEY set and a location passed in its input. It then reads
 * the stored config and run counters back from ConfigProvider, and the queued work from a holding
 * WorkManager.
 */
package com.easy.vpn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.bradania.android.sdk.Workers.ConfigWorker;
import com.bradania.android.sdk.data.LocationSnapshot;
import com.bradania.android.sdk.data.config.Config;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.easy.vpn.StandIns;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ConfigWorker (job 2): the forced run fetches config-<cc>.json, stores it, counts the run and queues a passive run. */
@RunWith(RobolectricTestRunner.class)
public class ConfigWorkerTest {
    @Test
    public void forcedRunFetchesAndAppliesTheCountryConfig() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // Queued work is recorded but never run, so the passive run can be counted without
        // starting it.
        Sdk.holdingWorkManager(app);
        // The permission is granted but location is switched off, so the device offers no fix of
        // its own and the worker has the LOCATION_KEY value to go on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        // The location goes in as the Gson JSON of a LocationSnapshot, the form the input key
        // carries.
        String here = new Gson().toJson(LocationSnapshot.fromLocation(Sdk.fix(40.71, -74.0)));

        ConfigWorker worker = TestListenableWorkerBuilder.from(app, ConfigWorker.class)
                .setInputData(new Data.Builder().putBoolean("IS_FORCE_KEY", true).putString("LOCATION_KEY", here).build())
                .build();
        assertEquals(ListenableWorker.Result.success(), worker.doWork());

        Config config = ConfigProvider.getInstance(app).getConfig();
        // Country code US and a check interval of 86400 s, one day, are expected from the fetched
        // file.
        assertEquals("US", config.getCountryCode());
        assertEquals(86400, config.getCheckInterval());
        assertEquals(1, ConfigProvider.getInstance(app).getConfigWorkerRuns());
        assertTrue(System.currentTimeMillis() - ConfigProvider.getInstance(app).getLastConfigCheckTime() < 60000L);
        // Exactly one unique work named PASSIVE_WORKER_ONE_TIME has been queued.
        assertEquals(1, Sdk.work(app, "PASSIVE_WORKER_ONE_TIME").size());
    }
}
