package com.easy.vpn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.bradania.android.sdk.Services.PassiveMeasurementsService;
import com.bradania.android.sdk.Workers.BackupWorker;
import com.bradania.android.sdk.Workers.PassiveWorker;
import com.bradania.android.sdk.data.LocationSnapshot;
import com.easy.vpn.StandIns;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

/**
 * PassiveWorker + PassiveMeasurementsService (job 3): the worker binds the service, which samples and stores,
 * the 540 s session ends (the worker's clock is Robolectric's, moved on), and the stored sample goes to /logPM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.bradania.android.sdk.Workers")
public class PassiveSessionTest {
    @Test
    public void sessionSamplesStoresEndsAndUploads() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        String here = new Gson().toJson(LocationSnapshot.fromLocation(Sdk.grantLocation(app, 52.52, 13.405)));
        Intent bind = new Intent("com.bradania.android.sdk.passive.START_SERVICE")
                .setComponent(new ComponentName(app, PassiveMeasurementsService.class));
        ServiceController<PassiveMeasurementsService> service =
                Robolectric.buildService(PassiveMeasurementsService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.get().onBind(bind));

        PassiveWorker worker = TestListenableWorkerBuilder.from(app, PassiveWorker.class)
                .setInputData(new Data.Builder().putBoolean("IS_FORCE_KEY", true).putString("LOCATION_KEY", here).build())
                .build();
        AtomicReference<ListenableWorker.Result> result = new AtomicReference<>();
        new Thread(() -> result.set(worker.doWork())).start();
        // The device moves on with traffic, its receivers reporting each second: a fix the provider passes on
        // closes a sample, which carries what the modules measured over it.
        double[] lat = {52.52};
        int[] bytes = {0};
        Pattern ticks = Pattern.compile("\"Ticks\":[1-9]"), seconds = Pattern.compile("\"Core\":\\{\"Seconds\":[1-9]"),
                peakRx = Pattern.compile("\"PeakRxBytesPerSec\":[1-9]");
        StandIns.waitFor(() -> {
            ShadowTrafficStats.setTotalRxBytes(bytes[0] += 1000);
            ShadowTrafficStats.setTotalTxBytes(bytes[0] / 2);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Sdk.tick(app, lat[0] += 0.0001, 13.405);
            return Sdk.rows(app).stream().anyMatch(r -> r.startsWith("logPassive ") && r.contains("52.52")
                    && ticks.matcher(r).find() && seconds.matcher(r).find() && peakRx.matcher(r).find());
        }, 20000);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(541));
        StandIns.waitFor(() -> result.get() != null, 25000);
        assertEquals(ListenableWorker.Result.success(), result.get());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // Unbound, the service is destroyed by the system; its onDestroy must leave the app's process alone.
        service.unbind().destroy();

        TestListenableWorkerBuilder.from(app, BackupWorker.class)
                .setInputData(new Data.Builder().putBoolean("IS_FORCE_KEY", true).build()).build().doWork();
        assertTrue(Sdk.rows(app).toString(), Sdk.rows(app).stream().noneMatch(r -> r.startsWith("logPassive ")));
    }
}
