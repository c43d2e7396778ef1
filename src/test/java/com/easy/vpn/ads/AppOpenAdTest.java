/*
 * Tests AppOpenManager, read by reflection from App's static field, by firing the process
 * lifecycle events by hand on the ProcessLifecycleOwner registry. A foreground start fetches the
 * vpn_open ad. Once Main is open, a start after a stop shows the ad as a dialog, and closing it
 * starts the next fetch. tearDown unhooks the manager from the process lifecycle before the
 * singletons are forgotten.
 */
package com.easy.vpn.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.easy.vpn.StandIns;
import com.easy.vpn.app.App;
import com.easy.vpn.ui.welcome.SplashActivity;
import com.free.ads.AppOpenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.ads.AdManager;

/** The app-open ad vpn_open: fetched while the splash screen has it off, shown when the app returns to the foreground, fetched again once closed. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    @Test
    public void appOpenAdIsFetchedAtStartAndShownOnReturnToTheForeground() throws Exception {
        StandIns.start();
        Field field = App.class.getDeclaredField("appOpenManager");
        field.setAccessible(true);
        AppOpenManager manager = (AppOpenManager) field.get(null);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();

        // The splash activity is only created here, never started or resumed.
        Robolectric.buildActivity(SplashActivity.class).create();
        // A start event on the process lifecycle triggers the fetch, and the wait ends once the ad
        // is available.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        StandIns.waitFor(manager::isAdAvailable, 5000);
        assertNull("not shown while the splash screen has app-open ads off", ShadowDialog.getLatestDialog());

        // With Main open, the stop–start pair looks like a return from the background, and the
        // dialog is read at once with no wait, so the showing happens inside the start event.
        Ads.openMain();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad != null && ad.isShowing());

        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertEquals("leaving the app while the ad shows counts as a click", 1, AdManager.getAdClickCount());
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertSame("no second ad while one shows", ad, ShadowDialog.getLatestDialog());
        assertTrue(Ads.close(ad));
        // Closing consumes the ad, so it is unavailable right after the close.
        assertFalse(manager.isAdAvailable());
        // Closed while app-open ads are on: the next ad is fetched at once.
        StandIns.waitFor(manager::isAdAvailable, 5000);
    }

    @Test
    public void appOpenAdFallsBackToTheNextAdmobSourceWhenTheFirstFailsToLoad() throws Exception {
        StandIns.start();
        AppOpenManager manager = manager();
        // Only vpn_open, with two admob open sources weighted 10 and 5, so a fill can come only
        // from the second source.
        Ads.useConfig("{\"ads\":[{\"adPlaceID\":\"vpn_open\",\"adStatus\":1,\"priorMode\":0,\"cacheMode\":0,\"adSources\":["
                + "{\"adSourceName\":\"admob\",\"adFormatType\":\"open\",\"adPlaceID\":\"YOUR_APP_OPEN\",\"adStatus\":1,\"adWeight\":10},"
                + "{\"adSourceName\":\"admob\",\"adFormatType\":\"open\",\"adPlaceID\":\"admob-app-open\",\"adStatus\":1,\"adWeight\":5}]}]}");
        // The app comes to the foreground; the first admob source gets no fill, the second one fills.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // A stop followed by a start, the same pattern the first test uses for a return to the
        // foreground.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        StandIns.waitFor(manager::isAdAvailable, 5000);
    }

    /** The process lifecycle outlives each test's application: the test's manager leaves it, as its process would. */
    @After
    public void tearDown() throws Exception {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(manager());
        Ads.forgetSingletons();
    }

    /**
     * The same reflective read as in the first test; setAccessible lets the test read the field
     * whatever its access.
     */
    private static AppOpenManager manager() throws Exception {
        Field field = App.class.getDeclaredField("appOpenManager");
        field.setAccessible(true);
        return (AppOpenManager) field.get(null);
    }
}
