/*
 * Requests READ_PHONE_STATE for DataUsageActivity. If the permission is held it loads usage stats
 * right away; if the system wants a rationale it hands off to the activity's usage-access flow
 * instead of prompting; otherwise it shows the system prompt with request code 0.
 */
package com.easy.vpn.ui.tools;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PhoneStatePermissions {

    private static final String[] PHONE_STATE_PERMISSIONS = {
        Manifest.permission.READ_PHONE_STATE
    };

    static void requestPhoneStatePermission(DataUsageActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PHONE_STATE_PERMISSIONS)) {
            activity.loadUsageStats();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, PHONE_STATE_PERMISSIONS)) {
            activity.requestUsageAccess();
        } else {
            ActivityCompat.requestPermissions(activity, PHONE_STATE_PERMISSIONS, 0);
        }
    }

    /**
     * Skips both the held check and the rationale branch, so the system prompt is always
     * requested.
     */
    static void requestPhoneStatePermissionDirect(DataUsageActivity activity) {
        ActivityCompat.requestPermissions(activity, PHONE_STATE_PERMISSIONS, 0);
    }
}
