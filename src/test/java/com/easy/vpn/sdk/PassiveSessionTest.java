/*
 * Runs the passive measurement path end to end. PassiveMeasurementsService is bound through
 * Robolectric's shadow, and PassiveWorker runs its session on its own thread while the test thread
 * feeds traffic counters, clock steps and location fixes. A BackupWorker then uploads what was
 * stored. The other two tests check that a worker which stops early leaves no STATE receiver
 * behind, and that the service's saved-location fallback sends a bounded number of new-location
 * broadcasts.
 */
package com.easy.vpn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.bradania.android.sdk.Services.PassiveMeasurementsService;
import com.bradania.android.sdk.Workers.BackupWorker;
import com.bradania.android.sdk.Workers.PassiveWorker;
import com.bradania.android.sdk.data.LocationSnapshot;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.LocationHelper;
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
import java.util.concurrent.atomic.AtomicInteger;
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
        // An action plus an explicit component, so the shadow can match the worker's bind call to
        // this service.
        Intent bind = new Intent("com.bradania.android.sdk.passive.START_SERVICE")
                .setComponent(new ComponentName(app, PassiveMeasurementsService.class));
        ServiceController<PassiveMeasurementsService> service =
                Robolectric.buildService(PassiveMeasurementsService.class, bind).create();
        // Makes bindService for this intent connect to the created service's binder; Robolectric
        // does not bind services by itself.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.get().onBind(bind));

        PassiveWorker worker = TestListenableWorkerBuilder.from(app, PassiveWorker.class)
                .setInputData(new Data.Builder().putBoolean("IS_FORCE_KEY", true).putString("LOCATION_KEY", here).build())
                .build();
        AtomicReference<ListenableWorker.Result> result = new AtomicReference<>();
        // doWork blocks for the whole session, so it runs on its own thread while this thread
        // drives the device, and the AtomicReference carries its result back.
        new Thread(() -> result.set(worker.doWork())).start();
        // The device moves on with traffic, its receivers reporting each second: a fix the provider passes on
        // closes a sample, which carries what the modules measured over it.
        double[] lat = {52.52};
        int[] bytes = {0};
        // Each pattern needs a first digit from 1 to 9, that is a non-zero value: some ticks, some
        // core seconds and some received-bytes peak.
        Pattern ticks = Pattern.compile("\"Ticks\":[1-9]"), seconds = Pattern.compile("\"Core\":\\{\"Seconds\":[1-9]"),
                peakRx = Pattern.compile("\"PeakRxBytesPerSec\":[1-9]");
        // On each poll, received bytes rise by 1000 (1000, 2000, …), sent bytes stay at half of
        // that, the clock moves 1 s and the latitude steps 0.0001 up from 52.52, so every second
        // has traffic and movement to measure.
        StandIns.waitFor(() -> {
            ShadowTrafficStats.setTotalRxBytes(bytes[0] += 1000);
            ShadowTrafficStats.setTotalTxBytes(bytes[0] / 2);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            Sdk.tick(app, lat[0] += 0.0001, 13.405);
            // Done once a logPassive row holds the start latitude and all three non-zero measures.
            return Sdk.rows(app).stream().anyMatch(r -> r.startsWith("logPassive ") && r.contains("52.52")
                    && ticks.matcher(r).find() && seconds.matcher(r).find() && peakRx.matcher(r).find());
        }, 20000);

        // 541 s is one second past the 540 s session, so the session ends.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(541));
        StandIns.waitFor(() -> result.get() != null, 25000);
        assertEquals(ListenableWorker.Result.success(), result.get());
        // One unbound connection shows the worker released its binding when the session ended.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // Unbound, the service is destroyed by the system; its onDestroy must leave the app's process alone.
        service.unbind().destroy();

        // A forced backup then uploads the stored passive row, after which no logPassive row may
        // be left.
        TestListenableWorkerBuilder.from(app, BackupWorker.class)
                .setInputData(new Data.Builder().putBoolean("IS_FORCE_KEY", true).build()).build().doWork();
        assertTrue(Sdk.rows(app).toString(), Sdk.rows(app).stream().noneMatch(r -> r.startsWith("logPassive ")));
    }

    @Test
    public void workerThatDoesNotGoAheadLeavesNoReceiverRegistered() {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // Receivers for the SDK's STATE action are counted before and after the run, so a receiver
        // the worker registered and did not unregister shows up as a difference.
        Intent state = new Intent("com.bradania.android.sdk.STATE");
        int before = shadowOf(app).getReceiversForIntent(state).size();
        // No location permission: the run ends at once.
        PassiveWorker worker = TestListenableWorkerBuilder.from(app, PassiveWorker.class).build();
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertEquals(before, shadowOf(app).getReceiversForIntent(state).size());
    }

    @Test
    public void savedLocationFallbackFeedsOnceAfterAFixNotOverAndOver() {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        Sdk.grantLocation(app, 52.52, 13.405);
        // The config gives the service a 1 s wait before it falls back to the saved location.
        com.bradania.android.sdk.data.config.Config config = new Gson().fromJson("{\"checkInterval\":86400,\"settings\":{\"passiveMeasurement\":"
                + "{\"maxValidLocationTime\":1,\"expectedCollectionTimeSec\":540,\"maxCollectionTimeSec\":540,"
                + "\"appIds\":[\"com.easy.vpn\"]}}}", com.bradania.android.sdk.data.config.Config.class);
        // The config is stamped with the device's country code, saved, and given the current time
        // as its saved time. The saved last location is the one the fallback feeds.
        config.setCountryCode(LocationHelper.getCountryCode(app, null));
        ConfigProvider.getInstance(app).saveConfig(config);
        ConfigProvider.getInstance(app).setConfigSavedTime(System.currentTimeMillis());
        ConfigProvider.getInstance(app).setLastLocation(Sdk.fix(52.52, 13.405));
        AtomicInteger newLocations = new AtomicInteger();
        // Counts the broadcasts whose state extra is PMS_NL; RECEIVER_NOT_EXPORTED keeps the
        // receiver to the app's own broadcasts.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("PMS_NL".equals(intent.getStringExtra("state"))) newLocations.incrementAndGet();
            }
        }, new IntentFilter("com.bradania.android.sdk.STATE"), Context.RECEIVER_NOT_EXPORTED);

        ServiceController<PassiveMeasurementsService> service = Robolectric.buildService(PassiveMeasurementsService.class).create();
        try {
            // The saved location at start, then once more from the fallback a second later.
            StandIns.waitFor(() -> newLocations.get() >= 2, 15000);
            // Once the count reaches two, it must hold still: it is read after 4 s and again 3 s
            // later, and the two reads must match.
            pause(4000);
            int settled = newLocations.get();
            pause(3000);
            assertEquals("no new fix came, so no further restarts", settled, newLocations.get());
        } finally {
            // Destroying the service and clearing the saved config keep them from reaching later
            // tests.
            service.destroy();
            ConfigProvider.getInstance(app).clearConfig();
        }
    }

    /**
     * Waits ms of wall-clock time by polling through waitFor, whose timeout is 5 s longer than the
     * wait so the condition comes true first.
     */
    private static void pause(long ms) {
        long until = System.currentTimeMillis() + ms;
        StandIns.waitFor(() -> System.currentTimeMillis() >= until, ms + 5000);
    }
}
