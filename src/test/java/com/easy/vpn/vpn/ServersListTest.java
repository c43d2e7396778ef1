/*
 * Robolectric tests for the server list screen. open builds ServersListActivity, hands its
 * RecyclerView back through a one-slot array and waits for the United States row. The tests then
 * read the country rows, wait for ping times, expand a country and pick servers. They check the
 * activity result along with VpnAppManager's selected and fastest server. Further tests cover the
 * offline case and the failover servers that getServersForProfile gives for the country picked
 * last.
 */
package com.easy.vpn.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easy.vpn.R;
import com.easy.vpn.ui.vpn.ServersListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import data.PrefsStore;

import com.easy.vpn.vpn.data.Server;

import org.strongswan.android.data.VpnProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The server list screen the home tab opens (vpn_fww): load, groups, ping, expand, picks. */
@RunWith(RobolectricTestRunner.class)
public class ServersListTest {
    private Tunnel tunnel;

    @Before
    public void setUp() {
        // Each test starts from a new Tunnel, which supplies the application and the waits used
        // below.
        tunnel = new Tunnel();
    }

    /**
     * The list comes back through list[0] because the method already returns the screen; a test
     * that opens the screen twice reuses the same array, and the slot is overwritten.
     */
    private ServersListActivity open(RecyclerView[] list) {
        ServersListActivity screen = Robolectric.buildActivity(ServersListActivity.class).setup().get();
        list[0] = screen.findViewById(R.id.serverListRecycler);
        // The United States row appearing means the servers have been loaded and grouped by
        // country.
        tunnel.waitFor(() -> Tunnel.row(list[0], "United States") != null, 20000);
        return screen;
    }

    @Test
    public void loadsGroupsByCountryExpandsAndPicksAServer() {
        RecyclerView[] list = new RecyclerView[1];
        ServersListActivity screen = open(list);
        // No IP info was stored: the country was looked up first (stand-in: 127.0.0.1 is in DE).
        assertEquals("DE", PrefsStore.getInstance(screen).getCurrentCountryCode());
        // Before any expansion there are four rows: Auto (best location) plus the Germany, Japan
        // and United States rows.
        assertEquals(4, list[0].getChildCount());
        assertNotNull(Tunnel.row(list[0], "Auto (best location)"));
        View germany = Tunnel.row(list[0], "Germany");
        assertEquals("2 servers", ((TextView) germany.findViewById(R.id.listItemInfo)).getText().toString());
        assertEquals("35%", ((TextView) germany.findViewById(R.id.lisItemLoad)).getText().toString());
        // Ping times arrive after the list itself, so the test waits for Germany's ping view to
        // turn visible before reading Japan's " ms" text.
        tunnel.waitFor(() -> Tunnel.row(list[0], "Germany").findViewById(R.id.lisItemPing).getVisibility() == View.VISIBLE, 20000);
        assertTrue(((TextView) Tunnel.row(list[0], "Japan").findViewById(R.id.lisItemPing)).getText().toString().endsWith(" ms"));

        Tunnel.row(list[0], "Germany").performClick();
        tunnel.waitFor(() -> Tunnel.row(list[0], "DE-2") != null, 5000);
        // Expanding Germany inserts its two servers under it, taking the row count from 4 to 6.
        assertEquals(6, list[0].getChildCount());
        // Picking DE-2 sets both the selected and the fastest server to it and finishes the screen
        // with RESULT_OK.
        Tunnel.row(list[0], "DE-2").findViewById(R.id.selectItem).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("DE-2", VpnAppManager.getInstance().getSelectedServer().getAliasName());
        assertEquals("DE-2", VpnAppManager.getInstance().getFastestServer().getAliasName());

        // Clicking the expanded country again collapses it, so the DE-2 row goes away.
        Tunnel.row(list[0], "Germany").performClick();
        tunnel.waitFor(() -> Tunnel.row(list[0], "DE-2") == null, 5000);
    }

    @Test
    public void countryRowPicksItsBestServerAndAutoRowClearsThePick() {
        RecyclerView[] list = new RecyclerView[1];
        ServersListActivity screen = open(list);
        // The country row's own select button picks DE-1 for Germany, not DE-2.
        Tunnel.row(list[0], "Germany").findViewById(R.id.selectItem).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("DE-1", VpnAppManager.getInstance().getSelectedServer().getAliasName());

        screen = open(list);
        // Auto clears both the selected and the fastest server rather than naming one.
        Tunnel.row(list[0], "Auto (best location)").findViewById(R.id.selectItem).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(VpnAppManager.getInstance().getSelectedServer());
        assertNull(VpnAppManager.getInstance().getFastestServer());
    }

    @Test
    public void offlineShowsToastAndNoList() {
        ConnectivityManager cm = (ConnectivityManager) tunnel.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen shows a toast and its adapter stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        ServersListActivity screen = Robolectric.buildActivity(ServersListActivity.class).setup().get();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        RecyclerView list = screen.findViewById(R.id.serverListRecycler);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The servers the home tab's failover walks for a profile, as getServersForProfile gives them. */
    private static List<String> failoverNames(String countryName) {
        VpnProfile profile = new VpnProfile();
        profile.setName(countryName);   // connectToServer names the profile after the server's country
        List<String> names = new ArrayList<>();
        for (Server server : VpnAppManager.getInstance().getServersForProfile(profile)) {
            names.add(server.getAliasName());
        }
        // The names are sorted so the comparison does not depend on the order getServersForProfile
        // returns them in.
        Collections.sort(names);
        return names;
    }

    @Test
    public void failoverServersFollowTheCountryPickedLast() {
        RecyclerView[] list = new RecyclerView[1];
        open(list);
        Tunnel.row(list[0], "Japan").findViewById(R.id.selectItem).performClick();
        // After a Japan pick, a profile named Japan fails over to JP-1 only; after a later Germany
        // pick, a Germany profile gets both German servers.
        assertEquals(Collections.singletonList("JP-1"), failoverNames("Japan"));

        open(list);
        Tunnel.row(list[0], "Germany").findViewById(R.id.selectItem).performClick();
        assertEquals(Arrays.asList("DE-1", "DE-2"), failoverNames("Germany"));
    }
}
