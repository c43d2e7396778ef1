/*
 * Gathers the helpers the SDK tests share: a WorkManager that records work but never runs it,
 * location permissions and fixes through the LocationManager shadow, and a connected Wi-Fi
 * network. It also reads and writes the SDK's Room log table directly.
 */
package com.easy.vpn.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Room.LogEntry;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Shared set-up of the SDK background tests. */
final class Sdk {
    private Sdk() {}

    /** Test WorkManager that records the work it is given but holds the workers (they are tested on their own). */
    static void holdingWorkManager(Context app) {
        // The executor drops every runnable, so no worker ever runs, while the synchronous task
        // executor applies the enqueue bookkeeping at once. PRESERVE_EXECUTORS keeps both
        // executors instead of the test helper's defaults.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder()
                        .setExecutor(r -> { }).setTaskExecutor(new SynchronousExecutor()).build(),
                WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
    }

    /** Location permissions granted, location on, and a GPS fix here (Berlin) now. */
    static Location grantLocation(Application app, double lat, double lon) {
        // Fine, coarse and background location are granted together.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = fix(lat, lon);
        shadowOf(lm).simulateLocation(fix);
        return fix;
    }

    /** A fresh fix on every location provider, as a moving device's receivers report it. */
    static void tick(Context app, double lat, double lon) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // One fix per provider, each relabelled with that provider's name, so a listener on any
        // provider gets it.
        for (String provider : lm.getAllProviders()) {
            Location fix = fix(lat, lon);
            fix.setProvider(provider);
            shadowOf(lm).simulateLocation(fix);
        }
    }

    static void wifi(Context app) {
        // The active network becomes a Wi-Fi network that reports itself available and connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
    }

    static Location fix(double lat, double lon) {
        // A GPS fix with 5 m accuracy, stamped now on both the wall clock and the elapsed-realtime
        // clock, so an age check on either clock sees it as fresh.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    static List<WorkInfo> work(Context app, String uniqueName) throws Exception {
        // Blocks on the future until WorkManager answers.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get();
    }

    static List<String> rows(Context app) {
        List<String> rows = new ArrayList<>();
        for (LogEntry e : AppDatabase.getDatabase(app).backupDao().getAll()) {
            // Each row becomes "type data", for example "logPassive {}", the form the tests
            // compare against.
            rows.add(e.type + " " + e.data);
        }
        return rows;
    }

    static void insert(Context app, String type, String data, long ageMs) {
        LogEntry e = new LogEntry();
        e.type = type;
        e.data = data;
        // ageMs back-dates the row, and 0 means now.
        e.timestamp = System.currentTimeMillis() - ageMs;
        AppDatabase.getDatabase(app).backupDao().insert(e);
    }
}
