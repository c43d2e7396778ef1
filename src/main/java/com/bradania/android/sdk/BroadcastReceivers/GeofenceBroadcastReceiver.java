/*
 * Reacts to geofence transitions: after a permission check it sorts the triggering fences into the
 * "MainArea" and "BigArea" groups, logs the transition, and then acts on the combination. A
 * main-area exit or dwell schedules a ConfigWorker through startTest. An exit also appends the
 * location to the stored test points through saveTestPoints and updates GeofenceTracker. Leaving
 * the big area, or being away from the saved location, rebuilds the geofences around the
 * triggering location. Lasting state lives in ConfigProvider and WorkManager, not in the receiver.
 */
package com.bradania.android.sdk.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bradania.android.sdk.Workers.ConfigWorker;
import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.data.LocationSnapshot;
import com.bradania.android.sdk.metadata.Analytics;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.ErrorLogger;
import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.monitor.GeofenceTracker;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {


    /**
     * Appends the location, serialised by Gson and reparsed as a JSONObject, to the JSON array
     * string kept as test points in ConfigProvider, then writes the array back. If the stored
     * string cannot be parsed, jsonArray stays null and an empty array is written, so both the old
     * points and the new one are dropped. If only the snapshot fails, the old points are written
     * back unchanged.
     */
    private void saveTestPoints(final Context context, final Location location) {
        LocationSnapshot snapshot = LocationSnapshot.fromLocation(location);
        String oldPoints = ConfigProvider.getInstance(context).getTestPoints();

        JSONArray jsonArray = null;


        try {
            if (oldPoints != null) {
                jsonArray = new JSONArray(oldPoints);
            }
            else {
                jsonArray = new JSONArray();
            }

            jsonArray.put(new JSONObject(new Gson().toJson(snapshot)));
        } catch (Exception ignored)
        {   }

        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }

        ConfigProvider.getInstance(context).setTestPoints(jsonArray.toString());
    }

    /**
     * Schedules a one-time ConfigWorker unless a config worker is already queued.
     *
     * @param location device location, passed to the worker as JSON
     * @param forceStart passed to the worker as IS_FORCE_KEY
     */
    private void startTest(final Context context, final Location location, final boolean forceStart) {
        Context ctx = context.getApplicationContext();

        SdkUtils.logMarker(ctx, "GBR_start");

        Data.Builder builder;
        Gson jsonParser = new Gson();
        String locationJson = null;

        // A null location or a failed conversion leaves locationJson null, and the worker is then
        // queued without LOCATION_KEY.
        try {
            if (location != null) {
                LocationSnapshot locationSnapshot = LocationSnapshot.fromLocation(location);
                locationJson = jsonParser.toJson(locationSnapshot);
            }
        } catch (Exception ignored)
        {   }

        // If either tag is queued, the whole call does nothing: no analytics event is logged and
        // the forceStart flag of this call is lost.
        if (!SdkUtils.isWorkerQueued(ctx, "CONFIG_COMMAND_WORKER") && !SdkUtils.isWorkerQueued(ctx, "CONFIG_COMMAND_WORKER_ONE_TIME")) {
            builder = new Data.Builder().putBoolean("IS_FORCE_KEY", forceStart);

            Analytics.getInstance().logEvent(ctx, Analytics.EventType.GEOFENCE_REQUEST_START_CONFIG_WORKER, "forceStart:" + forceStart + "" +
                    "|isLocation:" + (locationJson != null && !locationJson.isEmpty()));

            if (locationJson != null && !locationJson.isEmpty()) {
                builder.putString("LOCATION_KEY", locationJson);
            }

            final OneTimeWorkRequest configWork =
                    new OneTimeWorkRequest.Builder(ConfigWorker.class)
                            .addTag("CONFIG_COMMAND_WORKER_ONE_TIME")
                            .setInputData(builder.build())
                            .build();
            // Cancelling by tag and then enqueueing unique work with REPLACE leaves at most one
            // one-time config request under this name.
            WorkManager.getInstance(ctx).cancelAllWorkByTag("CONFIG_COMMAND_WORKER_ONE_TIME");
            WorkManager.getInstance(ctx).enqueueUniqueWork("CONFIG_COMMAND_WORKER_ONE_TIME", ExistingWorkPolicy.REPLACE, configWork);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ErrorLogger.init(context);
        Context ctx = context.getApplicationContext();

        // When SdkConfig reports the SDK as not permitted, the event is only logged to logcat and
        // is otherwise ignored.
        if (!SdkConfig.load(ctx).isPermitted()) {
            Log.d("VENDOR_SDK_LOG", "03 - permission denied! Please, contact us to get more information -> https://www.vendor.example");
            return;
        }

        final GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An event that carries an error is dropped with no further action.
        if (geofencingEvent.hasError()) {
            GeofenceStatusCodes.getStatusCodeString(geofencingEvent.getErrorCode());
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        final Location triggeringLocation = geofencingEvent.getTriggeringLocation();
        final GeofenceTracker geofenceTracker = new GeofenceTracker(ctx);

        boolean isActiveAreaTriggered = false;
        boolean isBigAreaTriggered = false;
        // Request ids are matched without regard to case. A fence with a null id or any other id
        // sets neither flag, and a single event can set both flags.
        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
            if (geofence.getRequestId() == null)
                continue;

            if (geofence.getRequestId().equalsIgnoreCase("MainArea")) {
                isActiveAreaTriggered = true;
            } else if (geofence.getRequestId().equalsIgnoreCase("BigArea")) {
                isBigAreaTriggered = true;
            }
        }

        // transition codes: 1 = enter, 2 = exit, 4 = dwell
        String transition = "???";
        // A code other than the three handled here leaves the label as "???" in the analytics
        // event.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            transition = "EXIT";
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            transition = "DWELL";
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            transition = "ENTER";
        }

        Analytics.getInstance().logEvent(ctx, Analytics.EventType.GEOFENCE_ON_RECEIVE_EVENT, "transition:" + transition + "" +
                "|isTriggeredActiveGeofence:" + isActiveAreaTriggered + "" +
                "|isTriggeredBigGeofence:" + isBigAreaTriggered);

        // A main-area exit starts a forced test and also records the point, while a main-area
        // dwell starts an unforced test. An ENTER transition only reaches the analytics event and
        // the final distance check.
        if (isActiveAreaTriggered) {
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                saveTestPoints(ctx, triggeringLocation);

                // update user location
                geofenceTracker.onLocationUpdate(triggeringLocation);

                // start config worker
                startTest(ctx, triggeringLocation, true);

                // The counter is read and then written back, once per main-area exit or dwell, and
                // only while SdkUtils reports it enabled; for example, a stored count of 4 becomes
                // 5.
                if (SdkUtils.isTestCounterEnabled(ctx)) {
                    ConfigProvider.getInstance(ctx).setTestCount(ConfigProvider.getInstance(ctx).getTestCount() + 1);
                }
            }

            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                startTest(ctx, triggeringLocation, false);

                if (SdkUtils.isTestCounterEnabled(ctx)) {
                    ConfigProvider.getInstance(ctx).setTestCount(ConfigProvider.getInstance(ctx).getTestCount() + 1);
                }
            }
        }

        // This runs whether or not the main area was also triggered. The distance check that
        // follows can rebuild the geofences a second time in the same event.
        if (isBigAreaTriggered && geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            geofenceTracker.restartGeofences(triggeringLocation);
        }

        // A big-area dwell counts only when the main area is absent from the same event, so a
        // dwell in both areas runs only the main-area branch. This path never touches the test
        // counter.
        if (!isActiveAreaTriggered && isBigAreaTriggered && geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            geofenceTracker.onLocationUpdate(triggeringLocation);
            startTest(ctx, triggeringLocation, false);
        }

        // not near the saved location any more
        if (!geofenceTracker.isNearSavedLocation(ctx, triggeringLocation)) {
            // setup new geofences for current user location
            geofenceTracker.restartGeofences(triggeringLocation);
        }


    }
}
