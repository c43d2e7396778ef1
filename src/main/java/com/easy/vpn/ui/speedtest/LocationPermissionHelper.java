/*
 * Wraps the runtime permission calls for LocationPermissionActivity using three fixed request
 * codes: 1 for fine plus background, 2 for background only, and 3 for fine only. Each request
 * method first checks whether its permissions are already held and, if so, calls the matching
 * finish method instead of asking. Otherwise the system prompt is shown, and its answer comes back
 * through onRequestPermissionsResult, which switches on the same codes.
 */
package com.easy.vpn.ui.speedtest;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class LocationPermissionHelper {
    /**
     * Paired with request code 1 in requestLocationPermissions, requestPermissionsDirectly and the
     * result switch.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    private static final String[] BACKGROUND_PERMISSIONS = {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION};

    private static final String[] FINE_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Uses request code 2; if background location is already granted, the activity finishes
     * without a prompt.
     */
    static void requestBackgroundPermission(LocationPermissionActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, BACKGROUND_PERMISSIONS)) {
            activity.finishBackgroundGranted();
        } else {
            ActivityCompat.requestPermissions(activity, BACKGROUND_PERMISSIONS, 2);
        }
    }

    /**
     * Uses request code 3; if fine location is already held, the activity finishes at once.
     */
    static void requestFinePermission(LocationPermissionActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, FINE_PERMISSIONS)) {
            activity.finishFineGranted();
        } else {
            ActivityCompat.requestPermissions(activity, FINE_PERMISSIONS, 3);
        }
    }

    /**
     * Order matters: a grant check comes first, then rationale, then the prompt. For example, with
     * fine granted and background denied but rationale allowed, onRationaleShown opens the dialog
     * instead of prompting.
     */
    static void requestLocationPermissions(LocationPermissionActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, LOCATION_PERMISSIONS)) {
            activity.finishAllGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
            activity.onRationaleShown();
        } else {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 1);
        }
    }

    /**
     * verifyPermissions needs every entry in grantResults to be granted. A denial for code 2 or 3
     * takes no action and leaves the activity open, while only code 1 falls back to the rationale
     * or settings dialogs.
     */
    static void onRequestPermissionsResult(LocationPermissionActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 3: {
                // Request permission for fine location.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.finishFineGranted();
                }
            }
            break;
            case 2: {
                // Request permission for background location.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.finishBackgroundGranted();
                }
            }
            break;
            case 1: {
                // Request permission for both fine and background locations.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.finishAllGranted();
                } else {
                    // Permission denied: explain again if the system still allows asking,
                    // otherwise offer to open the settings.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(activity, LOCATION_PERMISSIONS)) {
                        activity.onRationaleDenied();
                    } else {
                        activity.showSettingsDialog();
                    }
                }
            }
        }
    }

    /**
     * Unlike requestLocationPermissions, this skips the grant and rationale checks and always
     * shows the prompt.
     */
    static void requestPermissionsDirectly(LocationPermissionActivity activity) {
        // Request both fine and background location permissions; the result arrives in
        // onRequestPermissionsResult().
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 1);
    }
}
