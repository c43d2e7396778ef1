/*
 * Answers the SDK's location questions through the platform LocationManager, Geocoder and
 * TelephonyManager, using static methods only. The permission and settings checks gate the fix
 * methods. getLastKnownLocation reads cached fixes synchronously. requestLocation registers a
 * one-shot listener on its own HandlerThread and reports through LocationCallback with either the
 * first fix or an error when it times out. The blocking getLocation overload wraps that request
 * with a latch. Stored fixes go through ConfigProvider, and country and city names come from a
 * one-result Geocoder lookup with fallbacks. Most failures are caught and returned as null, false
 * or an onError call instead of being thrown.
 */
package com.bradania.android.sdk.metadata;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.network.location.LocationCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Location helpers of the SDK over the platform LocationManager: permission and settings checks,
 * last known and fresh fixes, country and city names.
 */
public final class LocationHelper {

    /**
     * Default wait of 30 seconds for the public requestLocation and requestSingleLocation
     * overloads.
     */
    private static final long SINGLE_REQUEST_TIMEOUT_MS = 30000L;

    /**
     * Static-only helper, so it has no instances.
     */
    private LocationHelper() {
    }

    // ---- permissions and settings ----

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse permission is enough, so a coarse-only grant still counts as
        // having permission.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(Context context) {
        return hasLocationPermission(context);
    }

    public static boolean isLocationServiceEnabled(Context context) {
        LocationManager lm = manager(context);
        if (lm == null) return false;
        try {
            // From Android P the single system location switch is read; older versions count
            // location as on when GPS or network is enabled. Any exception from the manager reads
            // as off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return lm.isLocationEnabled();
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isLocationEnabled(Context context) {
        return isLocationServiceEnabled(context);
    }

    /** Permission held and location switched on. */
    public static boolean isLocationAvailable(Context context) {
        return hasLocationPermission(context) && isLocationServiceEnabled(context);
    }

    /** The location client used here works through the platform LocationManager. */
    public static boolean isPlayServicesAvailable(Context context) {
        // Returns true whenever a LocationManager can be obtained; nothing else is checked.
        return manager(context) != null;
    }

    // ---- fixes ----

    /** The newest last-known fix of any provider; null without permission or fix. */
    public static Location getLastKnownLocation(Context context, boolean fineOnly) {
        LocationManager lm = manager(context);
        if (lm == null || !hasLocationPermission(context)) return null;
        Location best = null;
        try {
            // getProviders(true) lists enabled providers only. With fineOnly, only the GPS
            // provider is read. The newest fix by time wins: for example, a network fix at time
            // 1000 beats a GPS fix at 900.
            for (String provider : lm.getProviders(true)) {
                if (fineOnly && !LocationManager.GPS_PROVIDER.equals(provider)) continue;
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException ignore) {
        }
        return best;
    }

    public static Location getLocation(Context context, boolean fineOnly) {
        return getLastKnownLocation(context, fineOnly);
    }

    /**
     * Blocks up to timeoutMs for a fix (last known first, else one fresh fix). Not for the main
     * thread.
     */
    public static Location getLocation(Context context, long timeoutMs) {
        // A cached fix is returned at once even if it is old, so timeoutMs only bounds the wait
        // for a fresh fix.
        Location last = getLastKnownLocation(context, false);
        if (last != null) return last;
        // One-element arrays let the anonymous callback hand back its result. The latch wakes the
        // waiting thread on either callback, and onError leaves the result null.
        final Location[] result = new Location[1];
        final CountDownLatch latch = new CountDownLatch(1);
        requestLocation(context, new LocationCallback() {
            @Override
            public void onLocation(Location location) {
                result[0] = location;
                latch.countDown();
            }

            @Override
            public void onError(String errorMsg) {
                latch.countDown();
            }
        }, timeoutMs);
        try {
            // The wait uses the same bound as the request's own timeout. If the request fails
            // synchronously (no permission or no provider), the latch is already at zero and this
            // returns at once. An interrupt ends the wait early with whatever result is set.
            latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignore) {
        }
        return result[0];
    }

    /** One fix through the callback (on a helper thread), or onError. */
    public static void requestLocation(Context context, LocationCallback callback) {
        requestLocation(context, callback, SINGLE_REQUEST_TIMEOUT_MS);
    }

    public static void requestSingleLocation(Context context, LocationCallback callback) {
        requestLocation(context, callback, SINGLE_REQUEST_TIMEOUT_MS);
    }

    @SuppressWarnings("deprecation")
    private static void requestLocation(Context context, final LocationCallback callback, long timeoutMs) {
        final LocationManager lm = manager(context);
        // Without a manager or permission, onError runs synchronously on the caller's thread and
        // no helper thread is started.
        if (lm == null || !hasLocationPermission(context)) {
            callback.onError("Permission not granted!");
            return;
        }
        String provider = null;
        try {
            // Picks the first provider that both exists and is enabled, in this order. For
            // example, with GPS on and network off, gps is chosen. An exception during the scan
            // leaves provider null, which is then reported as disabled location.
            for (String p : new String[]{LocationManager.FUSED_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
                if (lm.getAllProviders().contains(p) && lm.isProviderEnabled(p)) {
                    provider = p;
                    break;
                }
            }
        } catch (Exception ignore) {
        }
        if (provider == null) {
            callback.onError("Location is disabled");
            return;
        }
        // Each request gets its own HandlerThread. The listener and the timeout runnable both run
        // on its looper, so done[0] is only touched on that one thread and only the first of the
        // two paths delivers a callback.
        final HandlerThread thread = new HandlerThread("LocationHelper");
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        final boolean[] done = new boolean[1];
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (done[0]) return;
                done[0] = true;
                // After the first fix, updates are removed and the thread is quit. quitSafely
                // drops the still-pending delayed timeout runnable, and done[0] covers the case
                // where the timeout already ran.
                lm.removeUpdates(this);
                thread.quitSafely();
                callback.onLocation(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // An interval of 0 ms and a distance of 0 m ask for updates as soon as possible; only
            // the first one is used.
            lm.requestLocationUpdates(provider, 0L, 0f, listener, thread.getLooper());
        } catch (Exception e) {
            // The thread is quit before reporting so it does not outlive a failed registration. A
            // missing message is reported as the text "null".
            thread.quitSafely();
            callback.onError(String.valueOf(e.getMessage()));
            return;
        }
        // Runs on the helper thread timeoutMs after registration and fails the request if no fix
        // has arrived by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (done[0]) return;
                done[0] = true;
                lm.removeUpdates(listener);
                thread.quitSafely();
                callback.onError("Location timeout");
            }
        }, timeoutMs);
    }

    /** Valid: not null, accuracy within minAccuracy metres and not older than maxAgeMs. */
    public static boolean isValidLocation(Location location, int minAccuracy, long maxAgeMs) {
        if (location == null) return false;
        // Accuracy is only checked when the fix has one, so a fix without accuracy passes. Age
        // example: now 10000, fix time 4000, maxAgeMs 5000 gives an age of 6000, which is invalid.
        if (location.hasAccuracy() && location.getAccuracy() > minAccuracy) return false;
        return System.currentTimeMillis() - location.getTime() <= maxAgeMs;
    }

    public static boolean isLocationFresh(Location location, int minAccuracy, long maxAgeMs) {
        return isValidLocation(location, minAccuracy, maxAgeMs);
    }

    /** The last stored fix; its provider name carries "_DB". */
    public static Location getDbLocation(Context context) {
        Location stored = ConfigProvider.getInstance(context).getLastLocation();
        if (stored == null) return null;
        // Works on a copy, so the stored fix keeps its provider name. A "gps" fix comes back as
        // "gps_DB".
        Location location = new Location(stored);
        location.setProvider(stored.getProvider() + "_DB");
        return location;
    }

    public static void saveLocation(Context context, Location location) {
        ConfigProvider.getInstance(context).setLastLocation(location);
    }

    public static JSONObject toJson(Location location) {
        if (location == null) return null;
        JSONObject object = new JSONObject();
        // If a put throws, the object is returned holding only the keys added before the failure.
        try {
            object.put("Latitude", location.getLatitude());
            object.put("Longitude", location.getLongitude());
            object.put("Accuracy", location.getAccuracy());
            object.put("Provider", location.getProvider());
            object.put("Altitude", location.getAltitude());
            object.put("Speed", location.getSpeed());
            object.put("Time", location.getTime());
        } catch (JSONException ignore) {
        }
        return object;
    }

    // ---- names ----

    /**
     * Upper-case ISO country of the location (Geocoder), else of the mobile network, else of the
     * device locale.
     */
    public static String getCountryCode(Context context, Location location) {
        // The lookup uses an English-locale Geocoder. Each fallback is used only when the previous
        // source gives nothing: Geocoder, then network country, then device locale. For example, a
        // network ISO of "us" becomes "US". If all three are empty, the result is an empty string.
        Address address = address(context, location);
        if (address != null && address.getCountryCode() != null && !address.getCountryCode().isEmpty()) {
            return address.getCountryCode().toUpperCase(Locale.US);
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getNetworkCountryIso() != null && !tm.getNetworkCountryIso().isEmpty()) {
                return tm.getNetworkCountryIso().toUpperCase(Locale.US);
            }
        } catch (Exception ignore) {
        }
        String country = Locale.getDefault().getCountry();
        return country == null ? "" : country.toUpperCase(Locale.US);
    }

    /** City of the location from the Geocoder (in English when english is true); null if unknown. */
    public static String getCityName(Context context, Location location, boolean english) {
        // Only the language of the Geocoder result changes; locality may be null even when an
        // address is found.
        Address address = address(context, location, english ? Locale.ENGLISH : Locale.getDefault());
        return address == null ? null : address.getLocality();
    }

    private static Address address(Context context, Location location) {
        return address(context, location, Locale.ENGLISH);
    }

    @SuppressWarnings("deprecation")
    private static Address address(Context context, Location location, Locale locale) {
        // Returns null when there is no location or no Geocoder backend. getFromLocation runs
        // synchronously on the caller's thread and asks for at most one result, the first of which
        // is used.
        if (location == null || !Geocoder.isPresent()) return null;
        try {
            List<Address> list = new Geocoder(context, locale).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            // Any failure, such as an I/O error or out-of-range coordinates, reads as no address,
            // so callers fall back.
            return null;
        }
    }

    private static LocationManager manager(Context context) {
        try {
            // The application context is used for the service lookup. An exception yields null,
            // which every caller treats as location being unavailable.
            return (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }
}
