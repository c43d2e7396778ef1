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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.ads.AdManager;

/** The app-open ad vpn_open: fetched while the splash screen has it off, shown when the app returns to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {
    @Test
    public void appOpenAdIsFetchedAtStartAndShownOnReturnToTheForeground() throws Exception {
        StandIns.start();
        Field field = App.class.getDeclaredField("appOpenManager");
        field.setAccessible(true);
        AppOpenManager manager = (AppOpenManager) field.get(null);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();

        Robolectric.buildActivity(SplashActivity.class).create();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        StandIns.waitFor(manager::isAdAvailable, 5000);
        assertNull("not shown while the splash screen has app-open ads off", ShadowDialog.getLatestDialog());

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
        assertFalse(manager.isAdAvailable());
    }
}
