/*
 * Robolectric tests for the connection result screen. setUp stores a connected-server JSON and a
 * last-connect time 3723 seconds in the past in PrefsStore. open calls
 * ConnectionResultActivity.start from a plain host activity and builds the screen from the intent
 * that call launched. The tests check the server fields and that the elapsed time ticks only while
 * connected. They also cover the rating bar outcomes, the rate menu item, the rating panel hidden
 * once a rating is saved, and that nothing launches without stored server info.
 */
package com.easy.vpn.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.settings.RateActivity;
import com.easy.vpn.ui.vpn.ConnectionResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import data.PrefsStore;

/** The connection result screen, opened as the home tab opens it after a state change. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionResultTest {
    private Activity home;

    @Before
    public void setUp() {
        // The Tunnel instance is not kept; only what its construction sets up is needed.
        new Tunnel();
        home = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsStore prefs = PrefsStore.getInstance(home);
        prefs.setConnectedServerInfo("{\"alisa_name\":\"DE-1\",\"country\":\"DE\",\"country_name\":\"Germany\","
                + "\"host\":\"de1.gw.service-host.example\",\"load\":35}");
        // 3723000 ms is 1 h 2 min 3 s, so the first elapsed reading is "01:02:03" or a few seconds
        // later, which is why the test matches only the prefix "01:02:0".
        prefs.setLastServerConnectedTime(System.currentTimeMillis() - 3723000L);
    }

    private ConnectionResultActivity open(boolean connected) {
        ConnectionResultActivity.start(home, connected);
        // start launches from home, so the intent is taken from home's shadow and used to build
        // the screen the way the system would.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ConnectionResultActivity.class, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void connectedShowsServerTicksTimeAndRates() {
        ConnectionResultActivity screen = open(true);
        assertEquals("Connected", text(screen, R.id.toolbar_title));
        assertEquals("Germany", text(screen, R.id.country_name));
        assertEquals("de1.gw.service-host.example", text(screen, R.id.host_name));
        String first = text(screen, R.id.elapsed_time);
        assertTrue(first, first.startsWith("01:02:0"));
        // On the connected screen the clock must change within three seconds.
        StandIns.waitFor(() -> !text(screen, R.id.elapsed_time).equals(first), 3000);

        RatingBar rating = screen.findViewById(R.id.ratingCar);
        // A three-star rating only shows a thank-you toast, while five stars opens the store page
        // for com.easy.vpn.
        rating.setRating(3);
        assertEquals("Thank you for your rating!", ShadowToast.getTextOfLatestToast());
        rating.setRating(5);
        assertEquals("market://details?id=com.easy.vpn", shadowOf(screen).getNextStartedActivity().getDataString());
        shadowOf(screen).clickMenuItem(R.id.action_rate);
        assertEquals(RateActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disconnectedShowsStillTimeAndNoRatingOnceRated() throws Exception {
        // Saving a rating before the screen opens is what makes the rating container invisible.
        feedback.AppUtil.saveRating(4);
        ConnectionResultActivity screen = open(false);
        assertEquals("Disconnected", text(screen, R.id.toolbar_title));
        String first = text(screen, R.id.elapsed_time);
        // The 1.5 second sleep is longer than one tick; with the short wait after it, the
        // disconnected clock must still show its first value.
        Thread.sleep(1500);
        StandIns.waitFor(() -> true, 100);
        assertEquals(first, text(screen, R.id.elapsed_time));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.container_layout).getVisibility());
    }

    @Test
    public void nothingOpensWithoutAConnectedServer() {
        // An empty server info string makes start launch nothing at all.
        PrefsStore.getInstance(home).setConnectedServerInfo("");
        ConnectionResultActivity.start(home, true);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
