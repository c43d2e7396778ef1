/*
 * Robolectric tests for the Wi-Fi signal meter. Each test enables Wi-Fi, builds WifiSignalActivity
 * and sets the connection RSSI through the WifiManager shadow. The Test button starts one-second
 * sampling, and awaitSample polls until the dBm text shows the set value before checking the
 * speedometer needle. The tests cover the quality word at each threshold, the Test and Stop
 * labels, and that destroying the screen stops sampling and removes its network callback.
 */
package com.easy.vpn.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.tools.WifiSignalActivity;
import com.github.anastr.speedviewlib.PointerSpeedometer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WifiSignalTest {
    private WifiManager wifi;
    private ActivityController<WifiSignalActivity> controller;
    private WifiSignalActivity activity;
    private Button button;
    private PointerSpeedometer needle;
    private TextView rssiText;
    private TextView quality;

    @Before
    public void setUp() {
        StandIns.start();
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on before the activity is built, so the screen starts with an enabled
        // adapter.
        wifi.setWifiEnabled(true);
        controller = Robolectric.buildActivity(WifiSignalActivity.class).setup();
        activity = controller.get();
        button = activity.findViewById(R.id.test_button);
        needle = activity.findViewById(R.id.pointerSpeedometer);
        rssiText = activity.findViewById(R.id.rssi_text);
        quality = activity.findViewById(R.id.signal_level_text);
    }

    private void setRssi(int rssi) {
        // Each call replaces the shadow's connection info, so the next sample the screen takes
        // reads the new RSSI.
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setRssi(rssi).build());
    }

    private void awaitSample(int rssi) {
        // The text must be visible and match exactly, for example "-55 dBm", before the needle is
        // checked. The needle speed must then equal the RSSI with zero tolerance.
        StandIns.waitFor(() -> rssiText.getVisibility() == View.VISIBLE
                && (rssi + " dBm").equals(rssiText.getText().toString()), 5000);
        assertEquals(rssi, needle.getSpeed(), 0f);
    }

    @Test
    public void rssiMovesNeedleEverySecondUntilStopped() {
        setRssi(-55);
        button.performClick();
        assertEquals("Stop", button.getText().toString());
        awaitSample(-55);
        // -55 dBm falls in the Good band, from -30 to -60, and -75 below falls in the Bad band,
        // -71 and lower.
        assertEquals("Good", quality.getText().toString());

        setRssi(-75);   // the next one-second sample follows the signal
        awaitSample(-75);
        assertEquals("Bad", quality.getText().toString());

        button.performClick();
        assertEquals("Test", button.getText().toString());
        // Stopping resets the word and hides the dBm text.
        assertEquals("Not measuring", quality.getText().toString());
        assertEquals(View.INVISIBLE, rssiText.getVisibility());
    }

    @Test
    public void qualityWordFollowsThresholds() {
        int[] rssi = {-29, -30, -60, -61, -70, -71, -100};
        // Paired by index with the RSSI values, these fix each boundary: -29 is Great, -30 and -60
        // are Good, -61 and -70 are Moderate, and -71 and lower are Bad.
        String[] words = {"Great", "Good", "Good", "Moderate", "Moderate", "Bad", "Bad"};
        for (int i = 0; i < rssi.length; i++) {
            setRssi(rssi[i]);
            button.performClick();   // start: the first sample is taken at once
            awaitSample(rssi[i]);
            assertEquals("rssi " + rssi[i], words[i], quality.getText().toString());
            // Stopping after each value makes the next click a fresh start whose first sample
            // comes at once, rather than waiting on a running timer.
            button.performClick();   // stop
        }
    }

    @Test
    public void closingTheScreenStopsSamplingAndLetsGoOfTheNetworkCallback() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The screen registers exactly one network callback while it is up.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        setRssi(-55);
        button.performClick();
        awaitSample(-55);

        controller.pause().stop().destroy();   // the user leaves while the test runs
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        setRssi(-75);
        // The wait ends after 2.5 seconds, or sooner if a sample ever shows -75. The text must
        // still read -55, so no sample ran after destroy.
        long end = System.currentTimeMillis() + 2500;   // more than two sampling periods
        StandIns.waitFor(() -> System.currentTimeMillis() > end || "-75 dBm".equals(rssiText.getText().toString()), 5000);
        assertEquals("-55 dBm", rssiText.getText().toString());
    }
}
