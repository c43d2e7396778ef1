/*
 * Checks the ads start-up and config paths against the servers StandIns.start runs. It covers what
 * app start-up leaves behind, the one-hour validity of a downloaded config, the success and
 * failure callbacks of a download, the refetch the splash makes after too many load failures, and
 * the WorkManager and AdIntentService routes. Robolectric creates the application before each
 * test, so start-up has already run when a test body begins.
 */
package com.easy.vpn.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.easy.vpn.StandIns;
import com.easy.vpn.app.App;
import com.easy.vpn.ui.activity.MainActivity;
import com.easy.vpn.ui.welcome.SplashActivity;
import com.free.ads.service.AdIntentService;
import com.free.ads.service.AdsConfigUpdateWorker;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;
import callbacks.ConfigListener;
import data.PrefsStore;
import settings.Settings;
import utils.Prefs;

/** Ads start-up and the ads config: cache rule, download, WorkManager and service paths, failure counting. */
@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {
    private Application app;

    @Before
    public void setUp() {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Resets the Prefs and AdManager singletons, so a downloaded config and its cache time do
        // not carry over into the next test's -1 and invalid-cache assertions.
        Ads.forgetSingletons();
    }

    @Test
    public void startUpInitialisesAdsAndStoresTheLocalConfig() throws Exception {
        Field mobileAds = MobileAds.class.getDeclaredField("appContext");
        mobileAds.setAccessible(true);
        // Start-up must have initialised the mobile ads library with the application object
        // itself.
        assertSame(app, mobileAds.get(null));

        Prefs prefs = Prefs.getInstance();
        // The stored encoded config is the built-in one, and a cache time of -1 marks that it was
        // never downloaded.
        assertEquals(Settings.get("audience"), prefs.getString("key_ads_config_encode"));
        assertEquals(-1, prefs.getLong("key_ads_config_encode_cache_time", 0));
        assertEquals("local_ads_config", prefs.getString("key_ad_param_name"));
        assertEquals("https://api.service.example/api.php", AdManager.getAudienceUrl());
        assertNotNull(AdManager.getInstance().findAdPlace("vpn_qidong"));

        // Start-up asks AdIntentService to refresh the ad data, and
        // serviceStartedAtStartUpDownloadsTheConfig runs that same intent.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(AdIntentService.class.getName(), refresh.getComponent().getClassName());
        assertEquals(AdIntentService.ACTION_REFRESH_AD_DATA, refresh.getAction());

        Field manager = App.class.getDeclaredField("appOpenManager");
        manager.setAccessible(true);
        assertNotNull(manager.get(null));
    }

    @Test
    public void configCacheIsValidForOneHourAfterADownload() {
        // The -1 cache time of the built-in config keeps it invalid until a download succeeds.
        assertFalse("the built-in config has no cache time", AdManager.isConfigCacheValid());
        List<String> events = new ArrayList<>();
        AdManager.loadConfigFromServer(listener(events));
        StandIns.waitFor(() -> events.contains("finished"), 10000);
        // A success reports loaded before finished, each exactly once.
        assertEquals("[loaded, finished]", events.toString());
        assertTrue(AdManager.isConfigCacheValid());

        Prefs prefs = Prefs.getInstance();
        // Example: a config 59 minutes old is still valid and one 61 minutes old is not, which
        // puts the limit at one hour to within a minute.
        prefs.putLong("key_ads_config_encode_cache_time", System.currentTimeMillis() - 59 * 60_000L);
        assertTrue(AdManager.isConfigCacheValid());
        prefs.putLong("key_ads_config_encode_cache_time", System.currentTimeMillis() - 61 * 60_000L);
        assertFalse(AdManager.isConfigCacheValid());
        prefs.putLong("key_ads_config_encode_cache_time", System.currentTimeMillis());
        // A valid age alone is not enough, because the stored text must also decrypt, and this
        // value does not.
        prefs.putString("key_ads_config_encode", "bm90IGEgY29uZmln");
        assertFalse("an undecryptable config is never valid", AdManager.isConfigCacheValid());
    }

    @Test
    public void failedDownloadReportsFailureAndFinishesWithoutTouchingTheCache() {
        AdManager.setAudienceUrl("https://api.service.example/missing.php");
        List<String> events = new ArrayList<>();
        AdManager.loadConfigFromServer(listener(events));
        StandIns.waitFor(() -> events.contains("finished"), 10000);
        assertEquals("[failed, finished]", events.toString());
        // A failed download leaves the cache time at -1, so the built-in config stays invalid.
        assertEquals(-1, Prefs.getInstance().getLong("key_ads_config_encode_cache_time", 0));
    }

    @Test
    public void splashRefetchesTheConfigAfterMoreThanTenLoadFailures() {
        PrefsStore.getInstance(app).setPolicyAccepted(true);
        AdManager.setFirstInit(false);
        long oldTime = System.currentTimeMillis() - 10 * 60_000L;
        Prefs.getInstance().putLong("key_ads_config_encode_cache_time", oldTime);
        // A cache 10 minutes old is valid, so only the failure count can make the splash refetch.
        assertTrue(AdManager.isConfigCacheValid());
        AdManager.setLoadFailCount(10);
        // The limit is strict: 10 failures are allowed, and 11 exceed it.
        assertFalse(AdManager.hasExceededLoadFailures());
        AdManager.setLoadFailCount(11);
        assertTrue(AdManager.hasExceededLoadFailures());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIns.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 15000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // While it refetches, the splash shows no ad dialog before opening Main.
        assertNull("no splash ad while the config is refetched", ShadowDialog.getLatestDialog());
        assertEquals(0, AdManager.getLoadFailCount());
        // The refetch resets the failure count to 0 and writes a cache time newer than the one set
        // 10 minutes back.
        assertTrue(Prefs.getInstance().getLong("key_ads_config_encode_cache_time", 0) > oldTime);
    }

    @Test
    public void workerDownloadsTheConfigWhenTheCacheIsInvalidOrTheUpdateForced() throws Exception {
        // The test WorkManager runs work synchronously, so the worker has finished by the time
        // enqueueConfigUpdate returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        AdsConfigUpdateWorker.enqueueConfigUpdate(false);
        assertEquals(WorkInfo.State.SUCCEEDED, lastWork().getState());
        assertTrue(AdManager.isConfigCacheValid());
        // key_ad_param_name changes from local_ads_config, its value at start-up, to
        // loadFromServer once a download stores its config.
        assertEquals("loadFromServer", Prefs.getInstance().getString("key_ad_param_name"));

        long fresh = System.currentTimeMillis() - 5 * 60_000L;
        Prefs.getInstance().putLong("key_ads_config_encode_cache_time", fresh);
        AdsConfigUpdateWorker.enqueueConfigUpdate(false);
        // Without forcing, a cache 5 minutes old keeps its time, which shows the worker skipped
        // the download.
        assertEquals("a valid cache is not fetched again", fresh, Prefs.getInstance().getLong("key_ads_config_encode_cache_time", 0));
        AdsConfigUpdateWorker.enqueueConfigUpdate(true);
        assertEquals(WorkInfo.State.SUCCEEDED, lastWork().getState());
        // Passing true downloads despite the valid cache and moves the cache time forward.
        assertTrue(Prefs.getInstance().getLong("key_ads_config_encode_cache_time", 0) > fresh);
    }

    @Test
    public void serviceStartedAtStartUpDownloadsTheConfig() {
        Intent refresh = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AdIntentService.class, refresh).create().startCommand(0, 1);
        // The wait ends once the service has set key_load_ads_from_network to true.
        StandIns.waitFor(() -> Prefs.getInstance().getBoolean("key_load_ads_from_network", false), 10000);
        assertTrue(AdManager.isConfigCacheValid());
        assertEquals("loadFromServer", Prefs.getInstance().getString("key_ad_param_name"));
        // The downloaded config replaces the built-in places, so the first source of vpn_conn now
        // carries the server's unit id.
        assertEquals("admob-connect-interstitial",
                AdManager.getInstance().findAdPlace("vpn_conn").getAdSources().get(0).getAdPlaceID());
    }

    private static WorkInfo lastWork() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork(AdsConfigUpdateWorker.class.getName()).get();
        // Takes the last WorkInfo recorded under the unique name, which is the worker's class
        // name. The get call blocks until the query completes.
        return infos.get(infos.size() - 1);
    }

    private static ConfigListener listener(List<String> events) {
        // Records callback names in call order, so a test can check both which callbacks ran and
        // their sequence.
        return new ConfigListener() {
            @Override
            public void onConfigLoaded() {
                events.add("loaded");
            }

            @Override
            public void onConfigFailed() {
                events.add("failed");
            }

            @Override
            public void onConfigFinished() {
                events.add("finished");
            }
        };
    }
}
