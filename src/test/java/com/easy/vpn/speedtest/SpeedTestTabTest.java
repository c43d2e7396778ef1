/*
 * Covers the speed-test tab of the main activity: its idle panel and history menu, the location
 * page that Start opens while permission is missing, the stage footers and figures of a full run,
 * saving only after the results callback, the phone-state listener thread ending, and an interrupt
 * during download. Each test opens the tab through SpeedTab, then drives the Start button and
 * polls the view model's LiveData until the run settles.
 */
package com.easy.vpn.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.bradania.android.sdk.BradaniaSDK;
import com.bradania.android.sdk.config.SpeedTestManager;
import com.bradania.android.sdk.server.request.SpeedTestRunner;
import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.activity.MainActivity;
import com.easy.vpn.ui.speedtest.HistoryActivity;
import com.easy.vpn.ui.speedtest.LocationPermissionActivity;
import com.easy.vpn.ui.speedtest.SpeedResultActivity;
import com.github.anastr.speedviewlib.PointerSpeedometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.speedtest.SpeedTestViewModel;
import data.testresult.TestResult;

/** Main's speed-test tab: the panel, Start through its gates into the SDK test, the package-hash switch. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTabTest {
    @Test
    public void tabShowsPanelWithStartAndHistoryMenu() {
        MainActivity main = SpeedTab.open();
        // The parent of the speed values is used as the tab root so lookups stay inside that
        // panel.
        View tab = (View) main.findViewById(R.id.speed_values).getParent();
        assertEquals("Speed test", SpeedTab.text(tab, R.id.tv_title));
        for (int id : new int[]{R.id.ping_value, R.id.download_value, R.id.upload_value}) {
            assertEquals("–", SpeedTab.text(tab, id));
        }
        // The speedometer needle rests at zero before any run.
        assertEquals(0f, ((PointerSpeedometer) tab.findViewById(R.id.pointerSpeedometer)).getSpeed(), 0f);
        assertEquals("", SpeedTab.text(tab, R.id.status_text));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.start_button).getVisibility());

        ((Toolbar) tab.findViewById(R.id.toolbar_layout)).getMenu().performIdentifierAction(R.id.action_history, 0);
        assertEquals(HistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startPassesLocationGateThenShowsTheSdkTestLive() {
        MainActivity main = SpeedTab.open();
        main.findViewById(R.id.start_button).performClick();
        // Start may launch the location page after a posted step, so the test waits up to 2 s for
        // it.
        StandIns.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 2000);
        assertEquals(LocationPermissionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SpeedTab.grantLocation();
        List<String> footers = new ArrayList<>();
        SpeedTab.start(main, footer -> {
            // Records a footer only when it is non-empty and differs from the last one kept, so a
            // footer seen on five polls in a row is stored once.
            if (!footer.isEmpty() && (footers.isEmpty() || !footers.get(footers.size() - 1).equals(footer))) {
                footers.add(footer);
            }
        });
        // The exact order of stages; a stage skipped or repeated fails here.
        assertEquals(Arrays.asList("Finding the best server…", "Testing ping…", "Ping test finished", "Testing download speed…",
                "Download test finished", "Testing upload speed…", "Upload test finished", "Speed test finished"), footers);
        SpeedTestViewModel vm = SpeedTab.viewModel(main);
        // The tab shows each figure with two decimals in the default locale, matching this
        // String.format call without a Locale.
        assertEquals(String.format("%.2f", vm.getPingLive().getValue()), SpeedTab.text(main, R.id.ping_value));
        // Above 1 rules out a run that measured almost nothing.
        assertTrue(vm.getDownloadLive().getValue() > 1);
        assertEquals(String.format("%.2f", vm.getDownloadLive().getValue()), SpeedTab.text(main, R.id.download_value));
        assertTrue(vm.getUploadLive().getValue() > 1);
        assertEquals(String.format("%.2f", vm.getUploadLive().getValue()), SpeedTab.text(main, R.id.upload_value));
    }

    @Test
    public void resultIsStoredAndShownOnlyThroughTheResultsApiCallback() {
        MainActivity main = SpeedTab.open();
        SpeedTab.grantLocation();
        SpeedTab.start(main, footer -> { });
        assertEquals("Speed test finished", SpeedTab.text(main, R.id.status_text));
        long end = System.currentTimeMillis() + 3000;
        // Waits 3 s so a save or result screen that came late would still be seen.
        StandIns.waitFor(() -> System.currentTimeMillis() > end, 5000);
        assertNull(shadowOf(main).getNextStartedActivity());      // com.easy.vpn is unlisted: no save, no callback
        assertTrue(SpeedTab.history().isEmpty());

        // Calls the user-info callback directly, as the results API would.
        SpeedTestManager.getUserInfo().getUserInfoCallback("198.51.100.7", "Loopback Broadband Ltd");
        StandIns.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null && !SpeedTab.history().isEmpty(), 5000);
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(SpeedResultActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getBooleanExtra(SpeedResultActivity.EXTRA_IS_NEW_RESULT, false));
        TestResult row = SpeedTab.history().get(0);
        assertEquals("198.51.100.7", row.getExternalIp());
        assertEquals("Loopback Broadband Ltd", row.getIspName());
        // The stored download matches the live value to within 0.01.
        assertEquals(SpeedTab.viewModel(main).getDownloadLive().getValue(), row.getDownloadSpeed(), 0.01);
        assertFalse(row.getLocation().isEmpty());
    }

    @Test
    public void finishedTestStopsListeningToThePhoneState() {
        MainActivity main = SpeedTab.open();
        SpeedTab.grantLocation();
        SpeedTab.start(main, footer -> { });
        assertEquals("Speed test finished", SpeedTab.text(main, R.id.status_text));
        // Passes once no runner thread is left in its message loop within 3 s.
        StandIns.waitFor(() -> phoneStateLoopers() == 0, 3000);
    }

    @Test
    public void interruptDuringDownloadStopsTheBlinkingTitle() {
        MainActivity main = SpeedTab.open();
        SpeedTab.grantLocation();
        SpeedTab.start(main, footer -> {
            if (footer.equals("Testing download speed…")) {
                // Called on every poll that shows the download footer, not only the first.
                BradaniaSDK.SpeedTest.interruptTest();
            }
        });
        // Interrupted is a singleton, so the same instance is expected.
        assertSame(SpeedTestViewModel.State.Interrupted.INSTANCE, SpeedTab.viewModel(main).getStateLive().getValue());
        // The blinking title's animation must be cleared once the run is interrupted.
        assertNull(main.findViewById(R.id.download_label).getAnimation());
    }

    /** Live threads of the runner's phone-state listener: a runner thread still in Looper.loop(). */
    private static long phoneStateLoopers() {
        // Counts live threads whose stack holds both a frame from a nested class of
        // SpeedTestRunner and a frame in Looper.loop.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> e.getKey().isAlive()
                        && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(SpeedTestRunner.class.getName() + "$"))
                        && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(Looper.class.getName()) && f.getMethodName().equals("loop")))
                .count();
    }
}
