/*
 * Registers Play Services geofences around the device and stores their centres in ConfigProvider
 * as Gson JSON of LocationSnapshot. A main fence of about 70 m is centred on a 100 m grid anchored
 * at the first stored reference location. A 100 km big fence is added only while no big-area
 * location is stored. Both fences send transitions to GeofenceBroadcastReceiver through one cached
 * PendingIntent. start, onLocationUpdate or restartGeofences must set geofencingClient before an
 * add runs, and getSavedLocation and isNearSavedLocation read back the big-area centre that a
 * successful add writes.
 */
package com.bradania.android.sdk.monitor;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.bradania.android.sdk.BroadcastReceivers.GeofenceBroadcastReceiver;
import com.bradania.android.sdk.data.LocationSnapshot;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.LocationHelper;
import com.bradania.android.sdk.network.location.LocationCallback;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;

/**
 * Maintains geofences for saved base location.
 */
public class GeofenceTracker {

    /**
     * Equals 50 × 1.41421 ≈ 70.71 m, so a circle centred on a grid point reaches the corners of
     * the 100 m square around it.
     */
    public static final float GEOFENCE_RADIUS_METERS = (float) (50d * Math.sqrt(2d));

    Context context;
    Gson serializer;
    GeofencingClient geofencingClient;
    /**
     * Created once by getGeofencePendingIntent and reused, so every registration targets the same
     * broadcast.
     */
    PendingIntent pendingIntent = null;

    /**
     * DWELL fires only after the device stays inside for 180000 ms (3 minutes), and alerts may be
     * delayed by up to 5000 ms. The fence never expires, so it stays until it is removed or
     * replaced under the same request id.
     */
    private Geofence buildGeofence(Location location, float radius, String requestId) {
        return new Geofence.Builder()
                .setRequestId(requestId) // Unique identifier for the geofence
                .setCircularRegion(location.getLatitude(), location.getLongitude(), radius) // Radius in meters
                .setNotificationResponsiveness(5000)
                .setExpirationDuration(Geofence.NEVER_EXPIRE) // Expiration duration in milliseconds (-1 for never expire)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL) // Listen for enter, exit, and dwell transitions
                .setLoiteringDelay(180000)
                .build();
    }

    private GeofencingRequest buildGeofencingRequest(Geofence geofence) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.addGeofence(geofence);
        return builder.build();
    }

    private void notifyLocationSaved(ConfigProvider config, LocationSnapshot locationSnapshot) {
    }

    /**
     * On a non-null location the main fence is placed first, and the big fence only when no
     * big-area centre is stored. A null location or an error adds nothing.
     */
    private void requestLastLocation() {
        LocationHelper.requestLocation(context,
                new LocationCallback() {
                    @Override
                    public void onLocation(Location location) {
                        if (location == null)
                            return;

                        addMainAreaGeofence(location);

                        if (getSavedLocation() == null) {
                            addBigAreaGeofence(location);
                        }
                    }

                    @Override
                    public void onError(String reason) { }
                });
    }

    /**
     * The fence radius is 100000 m, the same distance isNearSavedLocation tests. Only a successful
     * add stores the centre as the big-area location; a failure leaves the store empty, so the
     * next update tries again.
     */
    private void addBigAreaGeofence(Location location) {
        // Build the geofencing request
        final GeofencingRequest geofencingRequest = buildGeofencingRequest(
                buildGeofence(location, 100000f, "BigArea") // 100 km
        );

        // Specify geofences and initial triggers
        geofencingClient.addGeofences(
                geofencingRequest,
                getGeofencePendingIntent())
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object success) {
                        updateSavedLocation(location);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) { }
                });
    }

    /**
     * FLAG_MUTABLE lets Play Services add the transition details to the intent it fires. Request
     * code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent for this receiver.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (pendingIntent != null) {
            return pendingIntent;
        }

        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        return pendingIntent = PendingIntent.getBroadcast(context, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Without a stored reference the raw location is used, and saveLocation then stores it as the
     * reference, making it the origin of every later snap. Any exception, including one from
     * parsing the stored reference, skips the add entirely.
     */
    private void addMainAreaGeofence(Location location) {
        try {
            String reference = ConfigProvider.getInstance(context).getReferenceLocation();

            if (reference != null) {
                Location referenceLocation = serializer
                        .fromJson(reference, LocationSnapshot.class).toLocation();

                // Use grid coordinates
                long[] offset = LocationFinder.getOffsetInMeters(
                        referenceLocation.getLatitude(),
                        referenceLocation.getLongitude(),
                        location.getLatitude(),
                        location.getLongitude()
                );

                // Signs are kept so that adding 50 to the magnitude rounds half away from zero.
                // For example, offsets (149, -251) become 199 and -301, which truncate to columns
                // 1 and -3, giving grid offsets of 100 m and -300 m.
                boolean diffSign[] = new boolean[] { offset[0] < 0, offset[1] < 0 };

                // Add half a cell so that truncation rounds to the nearest cell
                offset[0] = Math.abs(offset[0]) + 50;
                offset[1] = Math.abs(offset[1]) + 50;

                // Return sign
                if (diffSign[0]) offset[0] *= -1;
                if (diffSign[1]) offset[1] *= -1;

                // Snap to grid (100m)
                int col = (int)(offset[0] / 100),
                        row = (int)(offset[1] / 100);

                double snapped[] = LocationFinder.applyOffsetInMeters(
                        referenceLocation.getLatitude(),
                        referenceLocation.getLongitude(),
                        col * 100,
                        row * 100
                );

                // Changes the caller's Location in place. Success listeners that still hold this
                // object, here and in addBigAreaGeofence, can therefore store the snapped
                // coordinates.
                location.setLatitude(snapped[0]);
                location.setLongitude(snapped[1]);
            }

            geofencingClient.addGeofences(buildGeofencingRequest(
                    buildGeofence(location, GEOFENCE_RADIUS_METERS, "MainArea") // about 70 m, half the diagonal of a 100 m cell
            ), getGeofencePendingIntent()).addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object success) {
                    saveLocation(location);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) { }
            });

        } catch (Exception e) {

        }
    }

    /**
     * The reference is written only on the first successful main fence, while the main-area
     * location is overwritten on every success.
     */
    private void saveLocation(Location location) {
        ConfigProvider config = ConfigProvider.getInstance(context);

        LocationSnapshot locationSnapshot = LocationSnapshot.fromLocation(location);

        if (config.getReferenceLocation() == null) {
            config.setReferenceLocation(serializer.toJson(locationSnapshot));
        }

        config.setMainAreaLocation(serializer.toJson(locationSnapshot));
        notifyLocationSaved(config, locationSnapshot);
    }

    /**
     * Overwrites the big-area centre read by getSavedLocation and isNearSavedLocation.
     */
    private void updateSavedLocation(Location location) {
        ConfigProvider config = ConfigProvider.getInstance(context);

        LocationSnapshot locationSnapshot = LocationSnapshot.fromLocation(location);
        config.setBigAreaLocation(serializer.toJson(locationSnapshot));
    }

    /**
     * Keeps the application context, since every later lookup goes through it. geofencingClient
     * stays unset until start, onLocationUpdate or restartGeofences runs.
     */
    public GeofenceTracker(Context context) {
        this.context = context.getApplicationContext();
        serializer = new Gson();
    }

    public void start() {
        geofencingClient = LocationServices.getGeofencingClient(context);
        requestLastLocation();
    }

    /**
     * A null location falls back to start(), which fetches one through LocationHelper. Otherwise
     * the big fence is added first, and only when none is stored.
     */
    public void onLocationUpdate(Location location) {
        if (location == null) {
            start();
            return;
        }

        geofencingClient = LocationServices.getGeofencingClient(context);

        if (getSavedLocation() == null) {
            addBigAreaGeofence(location);
        }

        addMainAreaGeofence(location);
    }

    /**
     * Returns true when the stored big-area centre is under 100000 m away, and false when nothing
     * is stored or current is null. results[0] holds the distance in metres.
     */
    public boolean isNearSavedLocation(Context context, Location current) {
        boolean result = false;

        ConfigProvider config = ConfigProvider.getInstance(context);
        String savedLocation = config.getBigAreaLocation();

        if (savedLocation == null || current == null || context == null) {
            result = false;
        } else {
            Gson gson = new Gson();
            Location location =
                    gson.fromJson(savedLocation, LocationSnapshot.class).toLocation();

            float[] results = new float[3];

            Location.distanceBetween(
                    current.getLatitude(), current.getLongitude(),
                    location.getLatitude(), location.getLongitude(),
                    results
            );

            result = results[0] < 100000;
        }

        return result;
    }

    /**
     * Returns null when no big-area centre is stored; otherwise it returns a new Location parsed
     * from the stored JSON on each call.
     */
    public Location getSavedLocation() {
        Location location = null;

        String savedLocation = ConfigProvider.getInstance(context).getBigAreaLocation();

        if (savedLocation != null) {
            location = serializer.fromJson(savedLocation,
                    LocationSnapshot.class).toLocation();
        }

        return location;
    }

    /**
     * Re-adds only the big fence at the given location and leaves the main fence as it is.
     */
    public void restartGeofences(Location location) {
        geofencingClient = LocationServices.getGeofencingClient(context);
        addBigAreaGeofence(location);
    }
}
