/*
 * Asks the user for location access and closes itself once the wanted permission is held or the
 * user declines. Requests and their results go through LocationPermissionHelper, which calls back
 * into the finish and dialog methods here. On API 30 and up, fine location is asked for first and
 * background location after it; older versions ask for both at once. pendingSettingsCheck links
 * onAccept to the next onResume: if background location is still missing when the activity
 * returns, a dialog offering the app settings is shown once.
 */
package com.easy.vpn.ui.speedtest;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.bradania.android.sdk.BradaniaSDK;

import app.activity.ToolbarActivity;
import androidx.core.content.ContextCompat;
import app.ui.binding.LocationBinding;
import logging.Logger;

import com.easy.vpn.R;

public class LocationPermissionActivity extends ToolbarActivity {
    /**
     * Set in onAccept once fine location is held and cleared in onResume after the settings dialog
     * is shown, so the dialog appears at most once per accept.
     */
    boolean pendingSettingsCheck = false;
    LocationBinding binding;

    /**
     * On API 30 and up, a missing fine permission is requested and the method returns there.
     * Otherwise fineMissing is false, so the branch depends on showRationale alone: with no
     * rationale pending, background location is requested; with one pending, requestFinePermission
     * finds fine already held and finishes the activity.
     */
    public void onAccept(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LocationPermissionHelper.requestFinePermission(this);
                return;
            }
            pendingSettingsCheck = true;

            boolean fineMissing = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

            if (fineMissing || !showRationale) {
                LocationPermissionHelper.requestBackgroundPermission(this);
            } else {
                LocationPermissionHelper.requestFinePermission(this);
            }
        } else {
            LocationPermissionHelper.requestLocationPermissions(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = LocationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // LinkMovementMethod makes links inside linkText respond to taps.
        binding.linkText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onDecline(View view) {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All result handling is in the helper, which matches the request codes it issued.
        LocationPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Below API 30 nothing happens on resume, because those versions get their answer only
        // through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Once background location is held, the screen has nothing left to ask for and closes,
            // including after the user returns from the settings screen.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                finish();
            } else {
                if (pendingSettingsCheck) {
                    showPermissionDialog(true);
                    pendingSettingsCheck = false;
                }
            }
        }
    }

    public void finishAllGranted() {
        finish();
    }

    public void finishBackgroundGranted() {
        finish();
    }

    public void finishFineGranted() {
        finish();
    }

    /**
     * Both rationale paths show the dialog with toSettings false, so its positive button asks
     * again instead of opening settings.
     */
    void onRationaleShown() {
        Logger.d("locationAccess show rationale");
        showPermissionDialog(false);
    }

    void onRationaleDenied() {
        Logger.d("locationAccess access denied");
        showPermissionDialog(false);
    }

    /**
     * Called by the helper when a combined request is denied and no rationale may be shown, so the
     * only way forward is the app settings screen.
     */
    void showSettingsDialog() {
        showPermissionDialog(true);
    }

    /**
     * toSettings picks what the positive button does in onSettingsDialogChoice, while the deny
     * button always goes to onDecline and closes the activity.
     */
    public void showPermissionDialog(final boolean toSettings) {
        // use a custom theme
        int theme = R.style.MaterialDialogTheme;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, theme);

        builder.setTitle(R.string.location_permission_title)
                .setMessage(R.string.location_permission_settings)
                .setPositiveButton(R.string.settings, (dialog, which) -> {
                    onSettingsDialogChoice(toSettings, dialog, which);
                })
                .setNegativeButton(R.string.deny, (dialog, which) -> {
                    onDeclineSettings(dialog, which);
                });

        builder.create().show();
    }

    private void onDeclineSettings(DialogInterface dialog, int whichButton) {
        onDecline(null);
    }

    /**
     * With toSettings true, the app settings screen opens; otherwise the permissions are asked for
     * again, split by API level.
     */
    private void onSettingsDialogChoice(final boolean toSettings, DialogInterface dialog, int whichButton) {
        if (toSettings) {
            openAppSettings();
        } else {
            // The same split as in onAccept: API 30 and up asks through BradaniaSDK, and older
            // versions use the helper's combined request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                BradaniaSDK.askPermissions(this);
            } else {
                LocationPermissionHelper.requestPermissionsDirectly(this);
            }
        }
    }
}
