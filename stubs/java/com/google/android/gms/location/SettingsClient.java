// Stand-in for Play services' SettingsClient: checks the device location settings against location requests through the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * Succeeds when location is on and, for every request, a provider its priority uses is enabled
     * (GPS for high accuracy, network or GPS for the others). Otherwise fails with an ApiException
     * of SETTINGS_CHANGE_UNAVAILABLE: there is no Play services dialog here to resolve it.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean satisfied = lm != null && (Build.VERSION.SDK_INT < 28 || lm.isLocationEnabled());
        if (satisfied) {
            boolean gps = isEnabled(lm, LocationManager.GPS_PROVIDER);
            boolean network = isEnabled(lm, LocationManager.NETWORK_PROVIDER);
            for (LocationRequest r : request.getLocationRequests()) {
                if (r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                    satisfied &= gps;
                } else if (r.getPriority() != LocationRequest.PRIORITY_NO_POWER) {
                    satisfied &= gps || network;
                }
            }
        }
        if (!satisfied) {
            return Tasks.forException(new ApiException(new Status(
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "Location settings are not satisfied")));
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }

    private static boolean isEnabled(LocationManager lm, String provider) {
        try {
            return lm.isProviderEnabled(provider);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
