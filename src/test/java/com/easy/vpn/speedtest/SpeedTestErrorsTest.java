/*
 * Checks how the speed test copes with failures: no server for the phone's network, a server that
 * cannot be pinged, no IP or ISP from the results callback, a connection lost during the ping
 * stage, and an upload URL that refuses connections. Before any test runs, the class copies the
 * server data folder to a temporary directory. It puts an extra server entry at the head of the
 * copied list and points the standin.dir system property at the copy. Each test opens the tab
 * fresh and reads the view model's state to see how the run ended.
 */
package com.easy.vpn.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.bradania.android.sdk.Public.Server;
import com.bradania.android.sdk.Public.SpeedTestOptions;
import com.bradania.android.sdk.config.SpeedTestManager;
import com.bradania.android.sdk.transfer.UploadThread;
import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.activity.MainActivity;
import com.easy.vpn.ui.speedtest.SpeedResultActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import app.speedtest.SpeedTestViewModel;

/**
 * Errors the speed test handles: an empty server list, a server whose ping fails, a network error from the
 * results API. The stand-in servers of this class list first a server whose name has no address (no ping).
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestErrorsTest {
    @BeforeClass
    public static void serverListWithUnpingableServerFirst() throws Exception {
        // Falls back to stubs/server when the property is unset.
        Path data = new File(System.getProperty("standin.dir", "stubs/server"), "data").toPath();
        // Works on a copy so the source data folder is left unchanged.
        Path copy = Files.createTempDirectory("standin");
        Files.createDirectory(copy.resolve("data"));
        // Copies each entry of data; Files.copy of a directory makes an empty one, so only plain
        // files keep their content.
        for (File f : data.toFile().listFiles()) {
            Files.copy(f.toPath(), copy.resolve("data").resolve(f.getName()));
        }
        Path list = copy.resolve("data/speedtest-servers.json");
        JsonObject servers = JsonParser.parseString(new String(Files.readAllBytes(list), StandardCharsets.UTF_8)).getAsJsonObject();
        // A deep copy of the second entry carries every field a listed server has; the list needs
        // at least two entries or get(1) throws.
        JsonObject unreachable = servers.getAsJsonArray("servers").get(1).deepCopy().getAsJsonObject();
        unreachable.addProperty("Id", 100);
        unreachable.addProperty("Domain", "speed0.unlisted.example");
        // The extra entry goes first, followed by all the original servers, and the new array
        // replaces "servers".
        JsonArray all = new JsonArray();
        all.add(unreachable);
        all.addAll(servers.getAsJsonArray("servers"));
        servers.add("servers", all);
        Files.write(list, servers.toString().getBytes(StandardCharsets.UTF_8));
        // The property is JVM-wide, so it stays set for every later test that reads the server
        // list in this JVM.
        System.setProperty("standin.dir", copy.toString());
    }

    @Test
    public void emptyServerListShowsTheError() {
        MainActivity main = SpeedTab.open();
        SpeedTab.grantLocation();
        TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperator("00101");                // a network the server list does not serve
        // Registers the same manager for the default data subscription so lookups by subscription
        // also see the operator set above.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        SpeedTab.start(main, footer -> { });
        assertEquals("Could not get the server list. Please try again.", SpeedTab.text(main, R.id.status_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.start_button).getVisibility());
        assertTrue(SpeedTab.history().isEmpty());
    }

    @Test
    public void failedPingServerIsPassedOverAndResultsApiErrorStillShowsTheResult() {
        MainActivity main = SpeedTab.open();
        // Null IP and ISP go through the callback like a failed results request.
        Intent shown = SpeedTab.runAndReport(main, null, null);
        assertEquals("Speed test finished", SpeedTab.text(main, R.id.status_text));
        // A ping other than the dash placeholder means a server was pinged after the first one was
        // passed over.
        assertNotEquals("–", SpeedTab.text(main, R.id.ping_value));
        assertTrue(SpeedTab.history().get(0).getLocation().matches(SpeedTab.SERVER_LOCATION));

        SpeedResultActivity screen = Robolectric.buildActivity(SpeedResultActivity.class, shown).setup().get();
        // Missing values are shown as placeholders rather than left blank.
        assertEquals("–", SpeedTab.text(screen, R.id.isp_name));
        assertTrue(SpeedTab.text(screen, R.id.details_text).contains("External IP: -"));
    }

    @Test
    public void connectionLostDuringPingEndsTheTestBeforeTheDownload() {
        MainActivity main = SpeedTab.open();
        SpeedTab.grantLocation();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> footers = new ArrayList<>();
        SpeedTab.start(main, footer -> {
            footers.add(footer);
            // Runs on a poll, so the network is dropped once the ping footer shows and stays
            // dropped.
            if (footer.equals("Testing ping…")) {
                shadowOf(cm).setActiveNetworkInfo(null);        // the connection drops while the pings run
            }
        });
        // Keeps collecting footers for at least 3 s after the run ended; add always returns true,
        // so only the clock ends the wait, and a download footer that shows up late is still
        // caught.
        long end = System.currentTimeMillis() + 3000;
        StandIns.waitFor(() -> footers.add(SpeedTab.text(main, R.id.status_text)) && System.currentTimeMillis() > end, 5000);
        assertTrue(SpeedTab.viewModel(main).getStateLive().getValue() instanceof SpeedTestViewModel.State.Interrupted);
        assertFalse(footers.contains("Testing download speed…"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.start_button).getVisibility());
    }

    @Test
    public void refusedUploadEndpointEndsTheUploadStageWithAValidUploadSize() {
        MainActivity main = SpeedTab.open();
        SpeedTab.grantLocation();
        // Bypasses the server search by starting the test on a custom server.
        Server server = new Server();                            // a custom server whose upload port is closed
        server.Id = Server.CUSTOM_SERVER_ID;
        server.Domain = "speed1.speedtest.example";
        server.CustomDownloadURL = "http://speed1.speedtest.example/speedtest/image31.jpg";
        server.CustomUploadURL = "http://speed1.speedtest.example:9/speedtest/upload.php";
        SpeedTestOptions options = new SpeedTestOptions();
        // Short download and connect timeouts keep the run well inside the 40 s wait below.
        options.setDownloadTimeMs(2000);
        options.setConnectionTimeoutMs(3000);
        SpeedTestManager.start(main, server, options);
        SpeedTestViewModel vm = SpeedTab.viewModel(main);
        // Waits for any of the three end states so a run that ended some other way fails the next
        // assertion instead of timing out.
        StandIns.waitFor(() -> vm.getStateLive().getValue() instanceof SpeedTestViewModel.State.Interrupted
                || vm.getStateLive().getValue() instanceof SpeedTestViewModel.State.SpeedTestFatalError
                || vm.getStateLive().getValue() instanceof SpeedTestViewModel.State.TestFinished, 40000);
        assertTrue(vm.getStateLive().getValue() instanceof SpeedTestViewModel.State.Interrupted);
        // The upload size must stay positive even when the upload stage ends on a refused
        // connection.
        assertTrue(UploadThread.getMaxUploadSize() > 0);
    }
}
