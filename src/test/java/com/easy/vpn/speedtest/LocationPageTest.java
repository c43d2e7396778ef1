/*
 * Drives the location permission page through its two-step request. A click on accept asks for one
 * permission at a time, and a granted result, or a resume with the needed permission held, makes
 * the page finish. A resume without background permission instead brings up a dialog whose
 * positive button opens the app's details settings. Each test builds a fresh activity, grants
 * permissions through the application shadow, and reads back the requested permissions and the
 * started intents.
 */
package com.easy.vpn.speedtest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.easy.vpn.R;
import com.easy.vpn.ui.speedtest.LocationPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The location permission page the tab opens (API 30+: fine first, then background, one request at a time). */
@RunWith(RobolectricTestRunner.class)
public class LocationPageTest {
    /**
     * Requested first.
     */
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Requested on a later click, once fine location is held.
     */
    private static final String BACKGROUND = Manifest.permission.ACCESS_BACKGROUND_LOCATION;

    @Test
    public void acceptAsksFineThenBackgroundAndClosesOnceBackgroundIsHeld() {
        LocationPermissionActivity page = Robolectric.buildActivity(LocationPermissionActivity.class).setup().get();
        page.findViewById(R.id.accept_button).performClick();
        // With nothing granted yet, the first click requests fine location alone.
        assertArrayEquals(new String[]{FINE}, shadowOf(page).getLastRequestedPermission().requestedPermissions);
        // The grant comes before the callback so that any permission check made inside the
        // callback sees fine location as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        page.onRequestPermissionsResult(3, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(page.isFinishing());

        // A second page, built while fine location is held, so its accept click moves on to the
        // background request.
        ActivityController<LocationPermissionActivity> again = Robolectric.buildActivity(LocationPermissionActivity.class).setup();
        again.get().findViewById(R.id.accept_button).performClick();
        assertArrayEquals(new String[]{BACKGROUND}, shadowOf(again.get()).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BACKGROUND);
        // Pausing and resuming plays the return from the system dialog; the page re-checks on
        // resume and finishes now that background is granted.
        again.pause().resume();
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void refusedBackgroundOffersSettingsAndDeclineCloses() {
        // Granted before setup so the accept click goes straight to the background request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        ActivityController<LocationPermissionActivity> page = Robolectric.buildActivity(LocationPermissionActivity.class).setup();
        page.get().findViewById(R.id.accept_button).performClick();
        page.pause().resume();                                  // back from the system dialog without background
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Location permission", dialog.getTitle().toString());
        // Drops anything started earlier so the next started activity is the one the dialog's
        // button launches.
        shadowOf(page.get()).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets handlers posted by the dialog click run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page.get()).getNextStartedActivity().getAction());

        // Decline still closes the page after the settings dialog was used.
        page.get().findViewById(R.id.decline_button).performClick();
        assertTrue(page.get().isFinishing());
    }
}
