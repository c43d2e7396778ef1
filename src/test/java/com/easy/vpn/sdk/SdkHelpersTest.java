/*
 * Calls three SDK helpers directly. AkamaiWorker does a one-second UDP run, RegionChecker answers
 * both for a given country and under the stored regionCheckEnabled switch, and AesCrypto encrypts
 * and decrypts a location snapshot's JSON.
 */
package com.easy.vpn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.bradania.android.sdk.Workers.AkamaiWorker;
import com.bradania.android.sdk.data.LocationSnapshot;
import com.bradania.android.sdk.metadata.ConfigProvider;
import com.bradania.android.sdk.metadata.AesCrypto;
import com.bradania.android.sdk.monitor.RegionChecker;
import com.easy.vpn.StandIns;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK's background helpers as their callers use them: the Akamai worker's UDP test (against the
 * stand-in echo), the region check behind a sample's UniqueID, and the cipher of the location that the
 * passive service hands to the passive worker.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkHelpersTest {
    @Test
    public void akamaiWorkerReportsTheEndOfItsUdpTest() {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        AkamaiWorker worker = TestListenableWorkerBuilder.from(app, AkamaiWorker.class)
                .setInputData(new Data.Builder().putString("protocol", "UDP").putInt("testDuration", 1).build()).build();
        AtomicReference<ListenableWorker.Result> result = new AtomicReference<>();
        // doWork blocks, so it runs on its own thread and the result comes back through the
        // AtomicReference. 40 s leaves room over the 11 s of sending and waiting.
        new Thread(() -> result.set(worker.doWork())).start();
        // One second of datagrams, then the tester's 10 s wait for late replies.
        StandIns.waitFor(() -> result.get() != null, 40000);
        assertEquals(ListenableWorker.Result.success(), result.get());
    }

    @Test
    public void regionByCountryAnswersForTheCountryGiven() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(RegionChecker.isInEuByCountry(app, "DE"));
        assertFalse(RegionChecker.isInEuByCountry(app, "US"));
        // Country codes match regardless of case: lowercase fr counts just as DE does.
        assertTrue(RegionChecker.isInEuByCountry(app, "fr"));
    }

    @Test
    public void regionCheckSwitchedOffOnceAnswersAgainWhenSwitchedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(RegionChecker.isInEuByCountry(app, "DE"));
        // The SDK's SharedPreferences are read by reflection from ConfigProvider's prefs field.
        // commit writes synchronously, so the next check sees the new value.
        java.lang.reflect.Field field = ConfigProvider.class.getDeclaredField("prefs");
        field.setAccessible(true);
        SharedPreferences sdkPrefs = (SharedPreferences) field.get(ConfigProvider.getInstance(app));
        sdkPrefs.edit().putBoolean("regionCheckEnabled", false).commit();
        // With the switch off, the check answers false.
        assertFalse(RegionChecker.isInEu(app));
        sdkPrefs.edit().putBoolean("regionCheckEnabled", true).commit();
        assertTrue("the device is still in Germany", RegionChecker.isInEu(app));
    }

    @Test
    public void locationCipherGivesNoRepeatsAndReadsBack() {
        String location = new Gson().toJson(LocationSnapshot.fromLocation(Sdk.fix(52.52, 13.405)));
        // Encrypting the same text twice must give two different outputs, yet each decrypts back
        // to the same JSON. Whatever varies between calls must therefore be recoverable from the
        // ciphertext alone.
        String once = AesCrypto.encrypt(location);
        String again = AesCrypto.encrypt(location);
        assertNotEquals("the same location is not sent as the same message", once, again);
        assertEquals(location, AesCrypto.decrypt(once));
        assertEquals(location, AesCrypto.decrypt(again));
    }
}
