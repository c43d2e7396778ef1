/*
 * Drives MainActivity's home tab under Robolectric through a Tunnel, which binds the
 * VpnStateService and hands started CharonVpnService intents to one service instance. A test taps
 * the connect control, accepts consent by feeding RESULT_OK back to the activity, then polls with
 * tunnel.waitFor until the status text or VPN state reaches the expected value. Tunnel.deliver
 * runs on every poll, so connect requests reach the service only while a test is waiting.
 * Assertions read the status, country and server TextViews, the profile names in tunnel.connects
 * and the next activity started. setUp stores "JP" before the activity is built, so tests begin
 * from Japan with "Tap to connect" shown.
 */
package com.easy.vpn.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.activity.MainActivity;
import com.easy.vpn.ui.vpn.ConnectionResultActivity;
import com.easy.vpn.ui.vpn.ServersListActivity;
import com.easy.vpn.ui.help.vpn.VpnDisableAdviceActivity;
import com.easy.vpn.ui.help.vpn.VpnProxyInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.logic.VpnStateService.State;

import java.util.Arrays;
import java.util.Collections;

import data.PrefsStore;

/** The home tab (VpnFragment, Main's start destination): connect, failover, disconnect, server pick. */
@RunWith(RobolectricTestRunner.class)
public class VpnHomeTabTest {
    /**
     * A new one is built for each test, and building it clears the VpnAppManager and utils.Prefs
     * singletons, so no state carries over from an earlier test.
     */
    private Tunnel tunnel;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        tunnel = new Tunnel();
        ShadowChoreographer.setPaused(true); // frames wait for the clock: the connecting ring animates endlessly
        // The country an earlier lookup stored: Japan, whose only server (JP-1) is unreachable.
        PrefsStore.getInstance(tunnel.app).setCurrentCountryCode("JP");
        // setup() runs create, start, resume and visible, so the fragment's views exist by the
        // time findViewById is called below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle(); // the bound VpnStateService connects
        assertEquals("Tap to connect", text(R.id.vpn_status_text));
    }

    /**
     * Gives null when the id is not in the current layout, for example after another tab is shown.
     * Conditions like "Connected".equals(text(...)) then read false instead of throwing.
     */
    private String text(int id) {
        TextView view = main.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private void tapConnect() {
        // The same control both connects and disconnects: the disconnect test taps it once to
        // connect and once more to end the tunnel.
        main.findViewById(R.id.vpn_shouyeinxet).performClick();
    }

    /** The user accepts the system's VPN consent dialog that the tap opened. */
    private void consent() {
        // This takes the consent request off Robolectric's list. If the tap started nothing, the
        // call gives null and .intent throws.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        // The fragment goes on to start the tunnel only after this result arrives: the first test
        // sees "Tap to connect" before it and "Connecting" after it.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        shadowOf(main).clearNextStartedActivities(); // the system's consent dialog, also listed as started
    }

    private Intent nextResultScreen() {
        // The ad check sits inside the polled condition because the dialog can appear on any poll
        // before the result screen starts. The wait gives up to 5 s.
        StandIns.waitFor(() -> {
            Dialog ad = ShadowDialog.getLatestDialog(); // a cached vpn_conn ad shows first: the user closes it
            if (ad != null && ad.isShowing()) {
                ad.dismiss();
            }
            return shadowOf(main).peekNextStartedActivity() != null;
        }, 5000);
        // getNextStartedActivity removes the intent, so the next call to this helper sees the
        // start that follows it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConnectionResultActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void connectInAutoModeFailsOverFromTheUnreachableServer() {
        tapConnect();
        assertEquals("Tap to connect", text(R.id.vpn_status_text));
        consent();
        assertEquals("Connecting", text(R.id.vpn_status_text));
        // The 30 s covers the failed Japan attempt plus the Germany connect. Each poll also
        // delivers pending service starts, without which CharonVpnService would never get the
        // request.
        tunnel.waitFor(() -> "Connected".equals(text(R.id.vpn_status_text)), 30000);
        assertEquals(Arrays.asList("Japan", "Germany"), tunnel.connects);
        assertEquals(State.CONNECTED, tunnel.state.getState());
        assertEquals("Germany", text(R.id.vpn_shouyeaman));
        assertEquals("DE-1", text(R.id.vpn_shouyeinxetx));
        // The default false means a missing extra fails the assertion, the same as a false value
        // would.
        assertTrue(nextResultScreen().getBooleanExtra("is_connected_extra", false));
    }

    @Test
    public void disconnectShowsDisabledAndTheResultScreen() {
        tapConnect();
        consent();
        tunnel.waitFor(() -> "Connected".equals(text(R.id.vpn_status_text)), 30000);
        // This consumes the connect result screen, so the second call below can only match the
        // screen started by the disconnect.
        nextResultScreen();

        tapConnect();
        tunnel.waitFor(() -> tunnel.state.getState() == State.DISABLED, 10000);
        assertEquals("Tap to connect", text(R.id.vpn_status_text));
        // Here the default is true, so only an extra that is present and false passes.
        assertFalse(nextResultScreen().getBooleanExtra("is_connected_extra", true));
    }

    @Test
    public void pickedCountryWithAllServersOfflineEndsDisabledWithToast() {
        // This opens ServersListActivity for a result. Robolectric only records that start, so the
        // test builds the list activity itself from the recorded intent.
        main.findViewById(R.id.vpn_fww).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ServersListActivity list = Robolectric.buildActivity(ServersListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.serverListRecycler);
        // The rows appear once the server list arrives asynchronously from the servers StandIns
        // runs. Until then row() gives null.
        StandIns.waitFor(() -> Tunnel.row(rows, "Japan") != null, 20000);
        Tunnel.row(rows, "Japan").findViewById(R.id.selectItem).performClick();
        // The result code and intent that the picked row set on the list activity are handed back,
        // as the system would when that activity finishes.
        shadowOf(main).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Japan", text(R.id.vpn_shouyeaman));

        tapConnect();
        consent();
        // After a country the user picked, the only connect tried is Japan, and connects is
        // checked below to confirm that. The toast comes first, then the state drops to DISABLED.
        tunnel.waitFor(() -> "All servers in Japan are offline".equals(ShadowToast.getTextOfLatestToast()), 20000);
        tunnel.waitFor(() -> tunnel.state.getState() == State.DISABLED, 10000);
        assertEquals(Collections.singletonList("Japan"), tunnel.connects);
        assertEquals("Tap to connect", text(R.id.vpn_status_text));
        // No ConnectionResultActivity is started when every server in the chosen country fails.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void toolbarMenuOpensTheTwoHelpPagesAndFeedback() {
        // performIdentifierAction dispatches each item as if it had been tapped. Each
        // getNextStartedActivity removes one recorded start, so the three checks run in order.
        Menu menu = ((Toolbar) main.findViewById(R.id.fragment_vpn_tor)).getMenu();
        menu.performIdentifierAction(R.id.menu_toolbar_proxy, 0);
        assertEquals(VpnProxyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.menu_toolbar_vpn_how_to_disable, 0);
        assertEquals(VpnDisableAdviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.menu_feedback, 0);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void notificationDisconnectEndsTheTunnelAndReturnsToTheHomeTab() {
        tapConnect();
        consent();
        tunnel.waitFor(() -> "Connected".equals(text(R.id.vpn_status_text)), 30000);
        nextResultScreen();
        // Leaving the home tab first lets the final assertion show that the disconnect intent
        // brings nav_home back.
        main.findViewById(R.id.nav_tools).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first notification posted is taken as the VPN's, and its first action as disconnect.
        Notification shown = shadowOf((NotificationManager) tunnel.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // getSavedIntent gives the intent wrapped in the PendingIntent. Starting it as a service
        // does what tapping the action would.
        Intent disconnect = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        tunnel.app.startService(disconnect);
        tunnel.waitFor(() -> tunnel.state.getState() == State.DISABLED, 10000);
        Intent back;
        // This skips other recorded starts, such as the result screen, until the one with action
        // notification_action_disconnect. If none was recorded, back becomes null and the loop
        // throws.
        do {
            back = shadowOf(tunnel.app).getNextStartedActivity();
        } while (!"notification_action_disconnect".equals(back.getAction()));
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // newIntent hands the intent to the running activity through onNewIntent. The idle that
        // follows runs the tab switch it posts.
        controller.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.nav_home, ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).getSelectedItemId());
    }

    @Test
    public void connectWithoutNetworkAndNoKnownCountryShowsToastAndEndsDisabled() {
        PrefsStore.getInstance(tunnel.app).setCurrentCountryCode("");   // no lookup has stored a country yet
        // A null active network makes the device read as offline.
        shadowOf((ConnectivityManager) tunnel.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tapConnect();
        consent();
        // Idling runs the posted main-thread work that shows the toast. No waitFor is used because
        // no service start is expected, and connects must stay empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("Tap to connect", text(R.id.vpn_status_text));
        assertTrue(tunnel.connects.isEmpty());
    }
}
