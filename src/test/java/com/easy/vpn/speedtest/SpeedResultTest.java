/*
 * Runs one full speed test from the main tab, takes the intent it started and the row it saved,
 * and opens the result screen with that intent. Each figure on screen is checked against the
 * stored row. The options menu is then exercised: share starts an activity whose EXTRA_INTENT
 * carries the text to send, and discard asks for confirmation before finishing the screen and
 * removing the row.
 */
package com.easy.vpn.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.speedtest.SpeedResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

import data.testresult.TestResult;

/** The result screen opened after a test: figures, ISP, network, server, IPs, coordinates; share; delete. */
@RunWith(RobolectricTestRunner.class)
public class SpeedResultTest {
    @Test
    public void newResultShowsFiguresSharesAndDeletesAfterConfirming() {
        // Grants location, runs the test with a location fix, then feeds this IP and ISP through
        // the user-info callback; returns the intent main started.
        Intent shown = SpeedTab.runAndReport(SpeedTab.open(), "198.51.100.7", "Loopback Broadband Ltd");
        TestResult row = SpeedTab.history().get(0);
        SpeedResultActivity screen = Robolectric.buildActivity(SpeedResultActivity.class, shown).setup().get();

        // Expected strings are built from the row the same way the screen formats them, e.g. a
        // download of 12.3456 reads "12.35 Mbps".
        assertEquals(row.getPing() + " ms", SpeedTab.text(screen, R.id.ping_value));
        assertEquals(String.format(Locale.getDefault(), "%.2f Mbps", row.getDownloadSpeed()), SpeedTab.text(screen, R.id.download_value));
        assertEquals(String.format(Locale.getDefault(), "%.2f Mbps", row.getUploadSpeed()), SpeedTab.text(screen, R.id.upload_value));
        assertEquals("Loopback Broadband Ltd", SpeedTab.text(screen, R.id.isp_name));
        assertEquals(View.GONE, screen.findViewById(R.id.ssid_text).getVisibility());   // mobile network: no SSID
        assertTrue(row.getLocation(), row.getLocation().matches(SpeedTab.SERVER_LOCATION));   // the servers tie on loopback pings
        assertEquals(row.getLocation(), SpeedTab.text(screen, R.id.location_name));
        String details = SpeedTab.text(screen, R.id.details_text);
        // The coordinates come from the fix the test supplied (50.1109, 8.6821), shown rounded to
        // three decimals as 50.111 and 8.682.
        assertTrue(details, details.contains("External IP: 198.51.100.7") && details.endsWith("Coordinates: 50.111, 8.682"));
        assertEquals("Discard", shadowOf(screen).getOptionsMenu().findItem(R.id.action_clear).getTitle().toString());

        // Registers an activity for plain-text ACTION_SEND so the package manager has a share
        // target to resolve.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new android.content.pm.ActivityInfo();
        sharer.activityInfo.packageName = "org.example.share";
        sharer.activityInfo.name = "Share";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(send, sharer);
        shadowOf(screen).clickMenuItem(R.id.action_share);
        // The started activity wraps the share; the text intent itself is read from its
        // EXTRA_INTENT.
        Intent text = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.easy.vpn"));
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(String.format(Locale.getDefault(), "download %.2f Mbps", row.getDownloadSpeed())));

        shadowOf(screen).clickMenuItem(R.id.action_clear);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's posted click handling so the screen can finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // The row is removed off the main thread, so history is polled for up to 5 s instead of
        // checked once.
        StandIns.waitFor(() -> SpeedTab.history().isEmpty(), 5000);
    }
}
