/*
 * Presses the debug screen's buttons by their labels and checks the text and stored values each
 * one produces. Two IP lookups must show their answers and save them in PrefsStore. A server
 * refresh must show the fastest location, and a country-code override must be read back by
 * VpnAppManager. The lookups finish asynchronously, so those tests poll the shown text for up to
 * 10 s.
 */
package com.easy.vpn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.settings.DebugActivity;
import com.easy.vpn.vpn.VpnAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import data.PrefsStore;

/** The hidden debug screen's buttons, answered by the stand-in IP-info and VPN config servers. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {
    private DebugActivity debug;

    @Before
    public void setUp() {
        StandIns.start();
        debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
    }

    private void press(int label) {
        Views.press(debug, label);
    }

    /**
     * Reads a TextView's current text; the polling lambdas call it repeatedly until their
     * condition holds.
     */
    private String text(int id) {
        return ((TextView) debug.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshButtonsShowAndStoreTheIpAnswers() {
        press(R.string.debug_refresh_ip_api);
        press(R.string.debug_refresh_ip_info);
        // Both buttons are pressed before the wait, so the two answers may arrive in either order.
        // The wait ends only when both views show the expected address, and the stored JSON must
        // then carry the DE country field of each answer.
        StandIns.waitFor(() -> text(R.id.debug_ip_api).contains("198.51.100.23")
                && text(R.id.debug_ip_info).contains("198.51.100.23"), 10000);
        assertTrue(PrefsStore.getInstance(debug).getCurrentIpApi().contains("\"countryCode\":\"DE\""));
        assertTrue(PrefsStore.getInstance(debug).getCurrentIpInfo().contains("\"country\":\"DE\""));
    }

    @Test
    public void refreshServersShowsTheFastestLocation() {
        press(R.string.debug_refresh_server);
        // Any text longer than the bare app_fastest_server label counts as the result arriving.
        // The full text must then be that label plus "ALL", with the progress view invisible.
        StandIns.waitFor(() -> text(R.id.debug_fastest_server).length() > debug.getString(R.string.app_fastest_server).length(), 10000);
        assertEquals(debug.getString(R.string.app_fastest_server) + "ALL", text(R.id.debug_fastest_server));
        assertEquals(View.INVISIBLE, debug.findViewById(R.id.debug_progress).getVisibility());
    }

    @Test
    public void countryOverrideIsStoredForAutoMode() {
        ((EditText) debug.findViewById(R.id.debug_country_code_input)).setText("JP");
        // No wait is needed: right after the press, the shown IP line, PrefsStore and
        // resolveCountryCode all give "JP".
        press(R.string.debug_set_country_code);
        assertEquals(debug.getString(R.string.app_ip_address) + "JP", text(R.id.debug_ip_address));
        assertEquals("JP", PrefsStore.getInstance(debug).getCurrentCountryCode());
        assertEquals("JP", VpnAppManager.getInstance().resolveCountryCode(debug));
    }
}
