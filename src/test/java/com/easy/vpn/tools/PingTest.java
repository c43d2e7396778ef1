/*
 * Robolectric tests for the ping screen. Each test builds PingActivity after StandIns.start(),
 * then polls the game, video and social lists until every row shows a time, reading the times
 * straight from the laid-out RecyclerView rows. The refresh menu item and
 * PingViewModel.pingWebsites are then driven directly. They check that an endpoint reset to -1 is
 * pinged again, and that a host name that cannot be resolved ends with a fixed failure value.
 */
package com.easy.vpn.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.tools.PingActivity;
import com.easy.vpn.ui.tools.PingViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import data.ServerEndpoint;

/** The hosts file sends every site to 127.0.0.1, which the system ping program answers. */
@RunWith(RobolectricTestRunner.class)
public class PingTest {
    private PingActivity activity;

    @Before
    public void setUp() {
        StandIns.start();
        // The activity is built only after StandIns.start(), so whatever that sets up is already
        // in place when the screen's first pings run.
        activity = Robolectric.buildActivity(PingActivity.class).setup().get();
    }

    private static List<String> times(RecyclerView list) {
        // A RecyclerView creates no child rows until it is measured and laid out. The 1000 by 2000
        // box gives room for every row these lists hold, so getChildCount covers the whole list.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        List<String> times = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            times.add(((TextView) list.getChildAt(i).findViewById(R.id.ping_time)).getText().toString());
        }
        return times;
    }

    private boolean allTimed(int... lists) {
        for (int id : lists) {
            List<String> t = times(activity.findViewById(id));
            // An empty list means the rows have not arrived yet, and a row still showing "…" has
            // no answer yet, so either case keeps the wait going.
            if (t.isEmpty() || t.contains("…")) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void everyRowGetsItsTimeAndRefreshPingsAgain() {
        int[] lists = {R.id.game_list, R.id.video_list, R.id.social_list};
        StandIns.waitFor(() -> allTimed(lists), 30000);
        assertEquals(3, times(activity.findViewById(R.id.game_list)).size());
        assertEquals(2, times(activity.findViewById(R.id.video_list)).size());
        assertEquals(3, times(activity.findViewById(R.id.social_list)).size());
        for (int id : lists) {
            for (String t : times(activity.findViewById(id))) {
                // The pattern accepts only a whole number followed by " ms", such as "0 ms"; the
                // row text is passed as the message so a failure shows the actual value.
                assertTrue(t, t.matches("\\d+ ms"));
            }
        }

        PingViewModel viewModel = new ViewModelProvider(activity).get(PingViewModel.class);
        // The game item at index 1 is read through the same ViewModel the activity uses, so its
        // ping changes when the screen refreshes.
        ServerEndpoint steam = viewModel.getGameItems().getValue().get(1);
        // Setting -1 marks the endpoint as unmeasured; the wait below ends only once the refresh
        // has written a new value, which must then be zero or more.
        steam.setPing(-1);
        shadowOf(activity).clickMenuItem(R.id.refresh_ping);
        StandIns.waitFor(() -> steam.getPing() != -1, 30000);
        assertTrue(steam.getPing() >= 0);
    }

    @Test
    public void unresolvableHostGetsFailureValue() throws Exception {
        PingViewModel viewModel = new ViewModelProvider(activity).get(PingViewModel.class);
        StandIns.waitFor(() -> allTimed(R.id.game_list), 30000);
        ServerEndpoint nowhere = new ServerEndpoint("Nowhere", "no-such-host.invalid");
        viewModel.pingWebsites(Collections.singletonList(nowhere), PingViewModel.Site.GAME);
        // The wait relies on a new endpoint reading -1 until its ping finishes; for the
        // unresolvable name the stored result must be exactly -100000.
        StandIns.waitFor(() -> nowhere.getPing() != -1, 10000);
        assertEquals(-100000, nowhere.getPing());
    }
}
