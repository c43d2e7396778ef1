/*
 * Drives the SDK's manifest receivers directly and checks what each one leaves behind. Firing the
 * alarm should enqueue three one-time workers and re-arm the alarm, and leaving the main geofence
 * should start a one-time config worker and save a test point. An activity-transition intent
 * should come back as an "ARE" state broadcast, a "CW_START" state should be stored in
 * preferences, and a boot broadcast should schedule the alarm. Receivers run on the main looper,
 * so each step idles it before checking, and background work is polled with StandIns.waitFor.
 */
package com.easy.vpn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.bradania.android.sdk.BroadcastReceivers.ActivityTransitionReceiver;
import com.bradania.android.sdk.Workers.AlarmReceiver;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.monitor.GeofenceTracker;
import com.easy.vpn.StandIns;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

/** The SDK's manifest receivers: the alarm (job 5); geofence, activity transition, state and boot receivers (job 6). */
@RunWith(RobolectricTestRunner.class)
public class SdkReceiversTest {
    private Application app;
    /**
     * Shadowed in every test to count and inspect the scheduled alarms before and after a receiver
     * runs.
     */
    private AlarmManager am;

    @Before
    public void setUp() {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Sdk.holdingWorkManager(app);
    }

    @Test
    public void alarmEnqueuesTheOneTimeWorkersAndRearms() throws Exception {
        // scheduleAlarm arms the alarm. Firing it through the shadow delivers the PendingIntent to
        // AlarmReceiver, and idling the main looper lets the receiver finish.
        Sdk.wifi(app);
        AlarmReceiver.scheduleAlarm(app);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        shadowOf(am).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        // Each one-time worker name must be enqueued exactly once by one firing.
        for (String name : new String[] {"PASSIVE_WORKER_ONE_TIME", "CONFIG_COMMAND_WORKER_ONE_TIME", "BackupWorker_ONE_TIME"}) {
            assertEquals(name, 1, Sdk.work(app, name).size());
        }
        // The alarm must be re-armed no earlier than the fired one. A count of one shows the new
        // alarm replaced the old instead of adding a second.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).peekNextScheduledAlarm();
        assertNotNull("re-armed", next);
        assertTrue(next.getTriggerAtMs() >= alarm.getTriggerAtMs());
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void geofenceTransitionStateAndBootReceiversDoTheirWork() throws Exception {
        // Geofences around the user; leaving the main area starts a forced config run and saves a test point.
        Sdk.grantLocation(app, 52.52, 13.405);
        // The first update sets up geofences around the granted point, and idling runs the work it
        // posted.
        new GeofenceTracker(app).onLocationUpdate(Sdk.fix(52.52, 13.405));
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Moving 0.01 degrees of latitude (about 1.1 km) is the exit. The wait allows 5 s for the
        // saved test points to hold the new latitude 52.53, and exactly one forced config run must
        // be enqueued.
        shadowOf(lm).simulateLocation(Sdk.fix(52.53, 13.405));
        StandIns.waitFor(() -> ConfigProvider.getInstance(app).getTestPoints() != null, 5000);
        assertTrue(ConfigProvider.getInstance(app).getTestPoints().contains("52.53"));
        assertEquals(1, Sdk.work(app, "CONFIG_COMMAND_WORKER_ONE_TIME").size());

        // An activity transition is passed on as an "ARE" state broadcast.
        Intent transition = new Intent(app, ActivityTransitionReceiver.class).putExtra(
                "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT",
                new ActivityTransitionResult(Collections.singletonList(new ActivityTransitionEvent(3, 0, 42L))));
        app.sendBroadcast(transition);
        shadowOf(Looper.getMainLooper()).idle();
        // The event was built with activity type 3, transition type 0 and elapsed time 42. The
        // loop keeps the last broadcast whose state is "ARE", which must carry "at" = 3 and "ertn"
        // = 42.
        Intent are = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("ARE".equals(i.getStringExtra("state"))) are = i;
        }
        assertNotNull("ARE state sent", are);
        assertEquals(3, are.getIntExtra("at", -1));
        assertEquals(42L, are.getLongExtra("ertn", -1));

        // The CW_START state is stored by GlobalSDKStateReceiver.
        Bundle state = new Bundle();
        state.putString("state", "CW_START");
        // Once the looper is idled, a stored start time above the default 0 shows the state
        // receiver handled the bundle.
        SdkUtils.logEvent(app, state);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("bradania_sdk_config", Context.MODE_PRIVATE).getLong("configWorkerStartTime", 0) > 0);

        // After a reboot the boot receiver sets the alarm again.
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
        // The boot intent is limited to this package. With no alarm scheduled before it and
        // exactly one after, the boot receiver is what set it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
    }
}
