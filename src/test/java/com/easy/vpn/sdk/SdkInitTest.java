/*
 * Checks what the SDK's init and askPermissions calls set up in a Robolectric app. Init should
 * enqueue periodic WorkManager jobs, set an alarm-clock alarm aimed at AlarmReceiver, enable the
 * boot receiver, save the geofence areas, and start a UPnP scan whose counters arrive through a
 * listener. askPermissions should request location permissions in stages. Before each test, setUp
 * starts the StandIns helpers and has Sdk hold the WorkManager, so Sdk.work queries read that
 * manager. Init finishes partly in the background, so the tests poll with StandIns.waitFor before
 * asserting.
 */
package com.easy.vpn.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.work.WorkInfo;

import com.bradania.android.sdk.BradaniaSDK;
import com.bradania.android.sdk.BroadcastReceivers.BootReceiver;
import com.bradania.android.sdk.Workers.AlarmReceiver;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.monitor.NetworkScanThread;
import com.bradania.android.sdk.server.request.SpeedTestRunner;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.speedtest.LocationPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** BradaniaSDK.init, as MainActivity calls it: workers, alarm, geofences (job 1); the UPnP probe it starts (job 7); askPermissions. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    private Application app;

    @Before
    public void setUp() {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        Sdk.holdingWorkManager(app);
    }

    @Test
    public void initEnqueuesWorkersSetsAlarmAndStartsGeofences() throws Exception {
        // Location is granted with a fix before init, so the geofence code has a position; the
        // same 52.52 / 13.405 point is later expected in the saved main area.
        Sdk.grantLocation(app, 52.52, 13.405);
        // Taken before init so the alarm's trigger can be compared with now + 1800000 ms (30
        // minutes) within a 60000 ms tolerance.
        long now = System.currentTimeMillis();
        BradaniaSDK.init(app);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Polls for up to 20 s and feeds the same fix through Sdk.tick on each round; the wait
        // ends only when both the alarm and the main area exist.
        StandIns.waitFor(() -> {
            Sdk.tick(app, 52.52, 13.405);
            return shadowOf(am).peekNextScheduledAlarm() != null && ConfigProvider.getInstance(app).getMainAreaLocation() != null;
        }, 20000);

        // com.easy.vpn is not in the package-hash list: mode 'U' allows config and passive work.
        String[][] periodic = {{"CONFIG_COMMAND_WORKER", "900000"}, {"PASSIVE_WORKER", "900000"}, {"BackupWorker", "1800000"}};
        // Each pair is a unique work name and its repeat interval in ms: 900000 is 15 minutes and
        // 1800000 is 30. Exactly one WorkInfo per name means init enqueued it once, and the job
        // must carry its own name as a tag.
        for (String[] p : periodic) {
            List<WorkInfo> infos = Sdk.work(app, p[0]);
            assertEquals(p[0], 1, infos.size());
            assertTrue(p[0], infos.get(0).getTags().contains(p[0]));
            assertEquals(p[0], Long.parseLong(p[1]), infos.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
        }
        // The next alarm must be an alarm clock (AlarmClockInfo set), and its PendingIntent must
        // target AlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertNotNull("alarm clock", alarm.getAlarmClockInfo());
        assertEquals(now + 1800000L, alarm.getTriggerAtMs(), 60000L);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Init must leave the boot receiver enabled; otherwise a boot broadcast would not reach
        // it.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
        assertNotNull("big area fence saved", ConfigProvider.getInstance(app).getBigAreaLocation());
        assertTrue(ConfigProvider.getInstance(app).getMainAreaLocation().contains("52.52"));
    }

    @Test
    public void upnpProbeFindsTheGatewayAndReadsItsCounters() {
        // Wi-Fi is set up before init. SpeedTestRunner.networkScanner is a static field filled in
        // later, so the wait checks it for null before asking whether the scan has finished.
        Sdk.wifi(app);
        BradaniaSDK.init(app);
        StandIns.waitFor(() -> SpeedTestRunner.networkScanner != null && SpeedTestRunner.networkScanner.isScanFinished(), 15000);
        NetworkScanThread scanner = SpeedTestRunner.networkScanner;
        assertTrue("a UPnP device answered the SSDP search", scanner.hasValidResults());

        // The listener may be called off the test thread, so both adding to and reading the list
        // are synchronized on it.
        List<String> events = new ArrayList<>();
        scanner.setListener((id, value) -> {
            synchronized (events) {
                events.add(id + "=" + value);
            }
        });
        // One counter request should yield exactly two events: id 100 first, then id 200, each
        // with a decimal value.
        scanner.requestCounters();
        StandIns.waitFor(() -> {
            synchronized (events) {
                return events.size() == 2;
            }
        }, 10000);
        assertTrue(events.toString(), events.get(0).matches("100=\\d+"));
        assertTrue(events.toString(), events.get(1).matches("200=\\d+"));
    }

    @Test
    public void askPermissionsAsksBackgroundLocationOnlyOnceCoarseAndFineAreHeld() {
        // Built through setup, so the page is resumed and its shadow records each permission
        // request.
        LocationPermissionActivity page = Robolectric.buildActivity(LocationPermissionActivity.class).setup().get();
        BradaniaSDK.askPermissions(page);
        // One request at a time: the coarse and fine pair first, as the system refuses a second one while a dialog is open.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);

        // Once coarse and fine are granted, a second call asks for background location alone.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BradaniaSDK.askPermissions(page);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                shadowOf(page).getLastRequestedPermission().requestedPermissions);
    }
}
