/*
 * Checks the About screen's version line and the Rate screen's submit results for 0, 3 and 5
 * stars. The version text must equal app_version filled with the installed package's versionName.
 * The rate helper builds a new RateActivity for each case, sets the RatingBar and presses the
 * submit button by its label. Each test then reads the toast, the next started activity and
 * whether the screen is finishing.
 */
package com.easy.vpn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.settings.AboutActivity;
import com.easy.vpn.ui.settings.RateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The About screen's version line and the Rate screen's three outcomes. */
@RunWith(RobolectricTestRunner.class)
public class AboutRateTest {
    @Before
    public void setUp() {
        StandIns.start();
    }

    @Test
    public void aboutShowsTheInstalledVersion() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // A missing versionName would make the formatted comparison meaningless, so it is checked
        // first.
        assertNotNull("the package has no versionName", versionName);
        assertEquals(about.getString(R.string.app_version, versionName),
                ((TextView) about.findViewById(R.id.version_text)).getText().toString());
    }

    /**
     * Makes a new activity on each call, so a rating from one case never carries over; Views.press
     * fails the test if no button shows the submit label.
     */
    private RateActivity rate(float stars) {
        RateActivity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
        Views.press(rate, R.string.submit);
        return rate;
    }

    @Test
    public void noStarsOnlyAsksForARating() {
        // With 0 stars there is only a prompt toast: nothing is started and the screen stays open.
        RateActivity rate = rate(0);
        assertEquals(rate.getString(R.string.rating_fail_prompt), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(rate).getNextStartedActivity());
        assertFalse(rate.isFinishing());
    }

    @Test
    public void fiveStarsOpenTheStoreAndClose() {
        // With 5 stars the started intent's data is a market details link for this package's id,
        // and the screen finishes.
        RateActivity rate = rate(5);
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals("market://details?id=" + rate.getPackageName(), store.getDataString());
        assertTrue(rate.isFinishing());
    }

    @Test
    public void fewerStarsAskForFeedback() {
        // With 3 stars a SENDTO intent for feedback is started, and the screen stays open.
        RateActivity rate = rate(3);
        Intent mail = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertFalse(rate.isFinishing());
    }
}
