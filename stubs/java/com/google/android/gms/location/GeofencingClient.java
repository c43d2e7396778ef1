// Stand-in for Play services' GeofencingClient: keeps the added geofences, follows the platform LocationManager's fixes and sends each geofence's PendingIntent with GeofencingEvent extras on enter, exit and dwell.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The geofences live only in this process's memory and go away with it, while Play services keeps
 * them outside the app's process.
 */
public class GeofencingClient {

    /** One geofence store per application, as the Play services app keeps one per app. */
    private static final Map<Context, Monitor> MONITORS = new WeakHashMap<>();

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Adds (or, for a known request id, replaces) the request's geofences. Fails with
     * GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION without fine (and, from Android 10, background)
     * location permission and with
     * GEOFENCE_NOT_AVAILABLE while neither the GPS nor the network provider is enabled.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.checkSelfPermission(
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION)));
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!isEnabled(lm, LocationManager.GPS_PROVIDER) && !isEnabled(lm, LocationManager.NETWORK_PROVIDER)) {
            return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)));
        }
        Monitor monitor;
        synchronized (MONITORS) {
            monitor = MONITORS.get(context);
            if (monitor == null) {
                monitor = new Monitor(context, lm);
                MONITORS.put(context, monitor);
            }
        }
        try {
            // No cap on the number of geofences, while Play services fails with
            // GEOFENCE_TOO_MANY_GEOFENCES past 100 geofences per app.
            monitor.add(request, pendingIntent);
        } catch (SecurityException e) {
            return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION)));
        }
        return Tasks.forResult(null);
    }

    private static boolean isEnabled(LocationManager lm, String provider) {
        try {
            return lm != null && lm.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static final class Fence {
        final Geofence.Builder.Region geofence;
        final PendingIntent pendingIntent;
        final int initialTrigger;
        Boolean inside;
        long insideSince;
        boolean dwellSent;

        Fence(Geofence.Builder.Region geofence, PendingIntent pendingIntent, int initialTrigger) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.initialTrigger = initialTrigger;
        }
    }

    private static final class Monitor implements LocationListener {
        private final Context context;
        private final LocationManager lm;
        private final Map<String, Fence> fences = new LinkedHashMap<>();
        private boolean listening;

        Monitor(Context context, LocationManager lm) {
            this.context = context;
            this.lm = lm;
        }

        void add(GeofencingRequest request, PendingIntent pendingIntent) {
            long minTime = Long.MAX_VALUE;
            synchronized (fences) {
                for (Geofence g : request.getGeofences()) {
                    Geofence.Builder.Region region = (Geofence.Builder.Region) g;
                    fences.put(region.getRequestId(), new Fence(region, pendingIntent, request.getInitialTrigger()));
                }
                for (Fence f : fences.values()) {
                    minTime = Math.min(minTime, Math.max(1000L, f.geofence.getNotificationResponsiveness()));
                }
            }
            if (!listening) {
                for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER,
                        LocationManager.PASSIVE_PROVIDER}) {
                    if (lm.getAllProviders().contains(provider)) {
                        lm.requestLocationUpdates(provider, minTime, 0f, this, Looper.getMainLooper());
                    }
                }
                listening = true;
            }
            Location last = null;
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getElapsedRealtimeNanos() > last.getElapsedRealtimeNanos())) {
                    last = l;
                }
            }
            if (last != null) {
                onLocationChanged(last);
            }
        }

        @Override
        public void onLocationChanged(Location location) {
            long now = SystemClock.elapsedRealtime();
            List<Object[]> events = new ArrayList<>();
            synchronized (fences) {
                List<String> expired = new ArrayList<>();
                for (Map.Entry<String, Fence> entry : fences.entrySet()) {
                    Fence f = entry.getValue();
                    Geofence.Builder.Region g = f.geofence;
                    if (g.getExpirationTime() != Geofence.NEVER_EXPIRE && now > g.getExpirationTime()) {
                        expired.add(entry.getKey());
                        continue;
                    }
                    float[] distance = new float[1];
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                            g.getLatitude(), g.getLongitude(), distance);
                    boolean inside = distance[0] <= g.getRadius();
                    int transition = 0;
                    if (f.inside == null) {
                        if (inside && (f.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                            transition = Geofence.GEOFENCE_TRANSITION_ENTER;
                        } else if (!inside && (f.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0) {
                            transition = Geofence.GEOFENCE_TRANSITION_EXIT;
                        }
                        f.dwellSent = inside && (f.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_DWELL) == 0;
                        f.insideSince = now;
                    } else if (inside && !f.inside) {
                        transition = Geofence.GEOFENCE_TRANSITION_ENTER;
                        f.insideSince = now;
                        f.dwellSent = false;
                    } else if (!inside && f.inside) {
                        transition = Geofence.GEOFENCE_TRANSITION_EXIT;
                    }
                    f.inside = inside;
                    if (transition != 0 && (g.getTransitionTypes() & transition) != 0) {
                        events.add(new Object[] {f, transition});
                    }
                    if (inside && !f.dwellSent && (g.getTransitionTypes() & Geofence.GEOFENCE_TRANSITION_DWELL) != 0
                            && now - f.insideSince >= g.getLoiteringDelay()) {
                        f.dwellSent = true;
                        events.add(new Object[] {f, Geofence.GEOFENCE_TRANSITION_DWELL});
                    }
                }
                for (String id : expired) {
                    fences.remove(id);
                }
            }
            for (Object[] event : events) {
                send((Fence) event[0], (Integer) event[1], location);
            }
        }

        private void send(Fence f, int transition, Location location) {
            ArrayList<Bundle> list = new ArrayList<>();
            list.add(f.geofence.toBundle());
            Intent fillIn = new Intent();
            fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
            fillIn.putParcelableArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_LIST, list);
            fillIn.putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, new Location(location));
            try {
                f.pendingIntent.send(context, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                synchronized (fences) {
                    fences.values().removeIf(other -> other.pendingIntent.equals(f.pendingIntent));
                }
            }
        }
    }
}
