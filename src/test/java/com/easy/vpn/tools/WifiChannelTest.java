/*
 * Robolectric tests for the Wi-Fi channel screen and for the channel maths in WifiNetwork. Scan
 * results are fed through the WifiManager shadow and announced with a SCAN_RESULTS_AVAILABLE
 * broadcast, after which the list rows and the LineChart data sets are read back. Chart text is
 * captured by drawing onto a recording Canvas. A plain test checks the channel number and shape
 * bounds for sample frequencies. A lifecycle test counts the registered scan-results receivers
 * across setup, a location change, stop, restart and destroy.
 */
package com.easy.vpn.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.tools.WifiChannelActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import data.WifiNetwork;

@RunWith(RobolectricTestRunner.class)
public class WifiChannelTest {
    /**
     * Every result gets the same WPA2 capabilities string, so only name, BSSID, frequency in MHz
     * and level in dBm vary between networks.
     */
    private static ScanResult ap(String ssid, String bssid, int mhz, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.frequency = mhz;
        r.level = level;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return r;
    }

    private static List<String> rows(RecyclerView list) {
        // Rows exist only after measure and layout; the 1000 by 2000 box holds all three rows used
        // here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> ssids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ssids.add(((TextView) list.getChildAt(i).findViewById(R.id.wifi_ssid)).getText().toString());
        }
        return ssids;
    }

    private static List<String> drawnTexts(LineChart chart) {
        List<String> texts = new ArrayList<>();
        // Overriding drawText records every string the chart paints, which is how the chart's
        // empty-data message is seen without inspecting pixels.
        chart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }

    /** Stand-ins started, fine location granted and the GPS provider on; returns the application. */
    private static Context locationOn() {
        StandIns.start();
        Context app = RuntimeEnvironment.getApplication();
        // Location permission and the GPS provider are both set before any activity is built, so
        // the screen finds location granted and switched on when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return app;
    }

    @Test
    public void scanShows24GhzNetworksSortedWithOneShapeEach() {
        Context app = locationOn();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ap("Cafe", "00:00:00:00:00:03", 2437, -40),     // channel 6
                ap("Attic", "00:00:00:00:00:01", 2462, -60),    // channel 11
                ap("Boat", "00:00:00:00:00:02", 2412, -80),     // channel 1
                ap("Fast5G", "00:00:00:00:00:04", 5180, -30))); // 5 GHz: left out

        ActivityController<WifiChannelActivity> controller = Robolectric.buildActivity(WifiChannelActivity.class).setup();
        WifiChannelActivity activity = controller.get();
        LineChart chart = activity.findViewById(R.id.channel_chart);
        RecyclerView list = activity.findViewById(R.id.wifi_list);
        // No results broadcast has been sent yet, so the chart has no data and draws its empty
        // message.
        assertTrue(drawnTexts(chart).contains("No wireless networks found"));

        // EXTRA_RESULTS_UPDATED set to true marks the results as fresh; idling the main looper
        // delivers the broadcast to the screen's receiver.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
                .putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        shadowOf(Looper.getMainLooper()).idle();

        // The default order is by SSID: Attic, Boat, Cafe. The 5180 MHz network is dropped,
        // leaving three rows and three data sets, and the first data set is labelled like the
        // first row.
        assertEquals(Arrays.asList("Attic", "Boat", "Cafe"), rows(list));
        assertEquals(3, chart.getData().getDataSetCount());
        assertEquals("Attic", chart.getData().getDataSetByIndex(0).getLabel());
        shadowOf(activity).clickMenuItem(R.id.action_sort_channel);
        // By channel: Boat on 1, Cafe on 6, Attic on 11.
        assertEquals(Arrays.asList("Boat", "Cafe", "Attic"), rows(list));
        shadowOf(activity).clickMenuItem(R.id.action_sort_signal);
        // By signal, strongest first: Cafe at -40 dBm, Attic at -60, Boat at -80.
        assertEquals(Arrays.asList("Cafe", "Attic", "Boat"), rows(list));

        // Tapping a row keeps that network's shape in colour and greys the others.
        list.getChildAt(1).performClick();
        for (int i = 0; i < 3; i++) {
            LineDataSet set = (LineDataSet) chart.getData().getDataSetByIndex(i);
            if (set.getLabel().equals("Attic")) {
                assertNotEquals(Color.GRAY, set.getColor());
            } else {
                assertEquals(set.getLabel(), Color.GRAY, set.getColor());
            }
        }
        // Taking the activity through destroy leaves no receiver registered after the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void channelShapeBounds() {
        WifiNetwork n = new WifiNetwork("a", "b");
        // Trace for 2412 MHz: channel 1, narrow from 0 to 2 and wide from -1.2 to 3.2. So the
        // narrow part spans one channel on each side of the centre and the wide part 2.2 channels.
        // Channel 14 at 2484 MHz gets tighter offsets of about 0.4165 and 0.9163. At 2450, which
        // is no channel centre, the channel is 0 and the same 1 and 2.2 offsets sit around 0.
        float[][] expected = {   // MHz, channel, wide low, narrow low, narrow high, wide high
                {2412, 1, -1.2f, 0f, 2f, 3.2f},
                {2437, 6, 3.8f, 5f, 7f, 8.2f},
                {2472, 13, 10.8f, 12f, 14f, 15.2f},
                {2484, 14, 13.0837f, 13.5835f, 14.4165f, 14.9163f},
                {2450, 0, -2.2f, -1f, 1f, 2.2f}};  // not a channel centre
        for (float[] e : expected) {
            n.setFrequency((int) e[0]);
            String at = (int) e[0] + " MHz";
            assertEquals(at, (int) e[1], n.getChannel());
            // The 1e-4 tolerance absorbs float rounding, which matters most for the four-decimal
            // channel 14 values.
            assertEquals(at, e[2], n.getWideLowerBound(), 1e-4f);
            assertEquals(at, e[3], n.getNarrowLowerBound(), 1e-4f);
            assertEquals(at, e[4], n.getNarrowUpperBound(), 1e-4f);
            assertEquals(at, e[5], n.getWideUpperBound(), 1e-4f);
        }
    }

    @Test
    public void scanReceiverIsRegisteredOncePerStartAndLetGoOnStop() {
        Context app = locationOn();
        Intent results = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        ActivityController<WifiChannelActivity> controller = Robolectric.buildActivity(WifiChannelActivity.class).setup();
        // After setup exactly one receiver listens for scan results.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(results).size());
        // A location-provider change while the screen is running must not register a second
        // scan-results receiver, so the count below stays at one.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));   // location switched on again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(results).size());

        controller.pause().stop();
        // Stopping the screen unregisters the receiver, and restarting registers exactly one
        // again.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(results).size());
        controller.restart().resume();   // back on the screen: scanning again
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(results).size());
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(results).size());
    }
}
