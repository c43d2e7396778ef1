/*
 * Gates WifiChannelActivity's location receivers behind runtime location permissions. Each request
 * method checks whether the permission is already held and, if so, calls the activity's
 * registration method at once; otherwise it asks the system with request code 4 (coarse) or 5
 * (fine). The activity must pass its permission result to handleLocationPermissionResult, which
 * calls the same registration method once the grant is confirmed.
 */
package com.easy.vpn.ui.tools;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LocationPermissions {

    /**
     * Kept distinct from REQUEST_FINE_LOCATION so a returning result can be routed to the right
     * registration method.
     */
    static final int REQUEST_COARSE_LOCATION = 4;
    static final int REQUEST_FINE_LOCATION = 5;

    private static final String[] COARSE_LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static final String[] FINE_LOCATION_PERMISSIONS = {
        Manifest.permission.ACCESS_FINE_LOCATION
    };

    static void requestCoarseLocation(WifiChannelActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, COARSE_LOCATION_PERMISSIONS)) {
            activity.registerLocationReceiver();
        } else {
            ActivityCompat.requestPermissions(activity, COARSE_LOCATION_PERMISSIONS, REQUEST_COARSE_LOCATION);
        }
    }

    static void requestFineLocation(WifiChannelActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, FINE_LOCATION_PERMISSIONS)) {
            activity.registerLocationReceiverOnStart();
        } else {
            ActivityCompat.requestPermissions(activity, FINE_LOCATION_PERMISSIONS, REQUEST_FINE_LOCATION);
        }
    }

    /**
     * Codes other than 4 and 5 fall through untouched, and a denial registers nothing, so the
     * receiver is only registered after an explicit grant.
     */
    static void handleLocationPermissionResult(WifiChannelActivity activity, int requestCode,
                                               int[] grantResults) {
        switch (requestCode) {
            case REQUEST_COARSE_LOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.registerLocationReceiver();
                }
                break;
            case REQUEST_FINE_LOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.registerLocationReceiverOnStart();
                }
                break;
        }
    }
}
