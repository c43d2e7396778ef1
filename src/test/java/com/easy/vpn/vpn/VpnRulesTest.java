/*
 * Checks the VpnAppManager jobs that connect and the server list rely on, called directly without
 * UI over a Tunnel whose constructor starts StandIns. Each asynchronous call reports through a
 * callback into a one-element array, which the test polls with StandIns.waitFor until it is set.
 * The tests cover both IP lookups storing the country in PrefsStore, the one-hour server-list
 * cache (in memory and in preferences across Tunnel.newProcess) and the thread count after
 * repeated pings.
 */
package com.easy.vpn.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.easy.vpn.StandIns;
import com.easy.vpn.vpn.data.Server;
import com.easy.vpn.vpn.data.ServerBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import callback.IpCallback;
import callback.ServerCallback;
import data.PrefsStore;

import java.util.List;

/** The rules the connect and server-list jobs rest on: the user's country code and the server cache. */
@RunWith(RobolectricTestRunner.class)
public class VpnRulesTest {
    private Tunnel tunnel;
    private PrefsStore prefs;

    @Before
    public void setUp() {
        tunnel = new Tunnel();
        prefs = PrefsStore.getInstance(tunnel.app);
    }

    /**
     * The one-element array lets the anonymous callback write a value that the waitFor lambda can
     * read. country[0] stays null if no callback arrives within 10 s.
     */
    private String lookUp(boolean ipApi) {
        String[] country = new String[1];
        IpCallback callback = new IpCallback() {
            @Override
            public void onCountryResolved(String code) {
                country[0] = code;
            }
        };
        if (ipApi) {
            VpnAppManager.getInstance().fetchIpApiInfo(tunnel.app, callback);
        } else {
            VpnAppManager.getInstance().fetchIpInfo(tunnel.app, callback);
        }
        StandIns.waitFor(() -> country[0] != null, 10000);
        return country[0];
    }

    @Test
    public void bothIpLookupsGiveAndStoreTheCountryCode() {
        // The stand-in services place 127.0.0.1 in Germany (ISP "Loopback Telecom GmbH", IP 198.51.100.23).
        assertEquals("DE", lookUp(true));
        assertEquals("DE", prefs.getCurrentCountryCode());
        // Clearing the code makes the second check prove that fetchIpInfo stored "DE" itself,
        // rather than reading the value left by fetchIpApiInfo.
        prefs.setCurrentCountryCode("");
        assertEquals("DE", lookUp(false));
        assertEquals("DE", prefs.getCurrentCountryCode());
    }

    private ServerBean load() {
        ServerBean[] bean = new ServerBean[1];
        VpnAppManager.getInstance().loadServers(tunnel.app, new ServerCallback() {
            @Override
            public void onServerBeanLoaded(ServerBean serverBean) {
                bean[0] = serverBean;
            }
        });
        StandIns.waitFor(() -> bean[0] != null, 10000);
        return bean[0];
    }

    @Test
    public void serverListIsKeptForAnHourThenRequestedAgain() {
        ServerBean first = load();
        assertEquals(4, first.getServers().size());
        // 59 minutes is inside the one-hour window, so load must return the same in-memory object
        // and must not rewrite the request time.
        long fiftyNineMinutesAgo = System.currentTimeMillis() - 59 * 60 * 1000L;
        prefs.setLastServerRequestTime(fiftyNineMinutesAgo);
        assertSame(first, load());
        assertEquals(fiftyNineMinutesAgo, (long) prefs.getLastServerRequestTime());
        // The next process reads the list stored in the preferences.
        Tunnel.newProcess();
        ServerBean stored = load();
        assertEquals(4, stored.getServers().size());
        assertEquals(fiftyNineMinutesAgo, (long) prefs.getLastServerRequestTime());

        // 61 minutes falls outside the window, so load requests a new list and stamps the time.
        // The check below accepts any stamp within the last minute.
        prefs.setLastServerRequestTime(System.currentTimeMillis() - 61 * 60 * 1000L);
        assertNotSame(stored, load());
        assertTrue(prefs.getLastServerRequestTime() > System.currentTimeMillis() - 60 * 1000L);
    }

    @Test
    public void pingingTheServersLeavesNoThreadBehindPerServer() {
        List<Server> servers = load().getServers();
        // A first round is run before counting so that threads it creates once, such as a pool,
        // are already included in "before". The two later rounds must then add fewer threads than
        // there are servers, which is at most 3 for 4 servers.
        VpnAppManager.pingServers(servers, true).blockingSubscribe();
        int before = Thread.getAllStackTraces().size();
        VpnAppManager.pingServers(servers, true).blockingSubscribe();
        VpnAppManager.pingServers(servers, true).blockingSubscribe();
        for (Server server : servers) {
            assertTrue(server.getAliasName(), server.getPing() < 100000);   // 127.0.0.x answers
        }
        int added = Thread.getAllStackTraces().size() - before;
        assertTrue(added + " threads more after two more rounds", added < servers.size());
    }
}
