/*
 * Drives the ad layer end to end under Robolectric: each test starts the StandIns, sets or keeps
 * an ad config, then starts loads either through the AdManager singleton or through the app's own
 * screens. StandIns.waitFor waits for the asynchronous loads, dialogs and view updates. Shown
 * interstitials are dialogs read back from ShadowDialog and closed with Ads.close. Clicks on the
 * native card are real touch events sent by tap, and tearDown has Ads forget its singletons once
 * each test ends.
 */
package com.easy.vpn.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.activity.MainActivity;
import com.easy.vpn.ui.welcome.SplashActivity;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobIntAd;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.fragment.BigCtaNativeAdView;
import com.free.ads.service.AdsConfigUpdateWorker;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdManager;
import callback.AdCallback;
import data.PrefsStore;

/** Loading a place through the stand-ins, the splash / connect interstitials, the native card, the click limiter, cache rules. */
@RunWith(RobolectricTestRunner.class)
public class AdsLoadShowTest {
    /**
     * JUnit builds a new test instance for each test method, so this is fetched again for every
     * test, before setUp runs.
     */
    private final AdManager ads = AdManager.getInstance();

    @Before
    public void setUp() {
        StandIns.start();
    }

    @After
    public void tearDown() throws Exception {
        Ads.forgetSingletons();
    }

    @Test
    public void loaderFallsBackToTheNextSourceWhenTheFirstFails() throws Exception {
        // Two sources for vpn_shouye2, and the last comma field of each is its weight (10 and 5),
        // as the weighted test below reads it. The first source's placement id yields no ad here,
        // so a result can only come from the fb source.
        Ads.useConfig(Ads.place("vpn_shouye2", 0, "admob,adv_nav,YOUR_ADMOB_NATIVE,10", "fb,nav,fb-home-native,5"));
        List<AdObject> loaded = new ArrayList<>();
        // The callback only appends to the two lists, and waitFor polls them for up to 5 s.
        AdManager.getInstance().loadAdWithCallback("vpn_shouye2", callback(loaded, new ArrayList<>()));
        StandIns.waitFor(() -> !loaded.isEmpty(), 5000);
        // Only the second source could have supplied this, so the object is the fb native type
        // carrying that source's placement id. A fallback that ends in success leaves the fail
        // counter at 0.
        assertTrue(loaded.get(0) instanceof FbNativeAd);
        assertEquals("fb-home-native", loaded.get(0).getAdPlacementId());
        assertTrue(AdManager.getInstance().isAdReady("vpn_shouye2"));
        assertEquals(0, AdManager.getLoadFailCount());
    }

    @Test
    public void placeWhoseSourcesAllFailReportsOneFailureAndCountsIt() throws Exception {
        // This time both placement ids fail.
        Ads.useConfig(Ads.place("vpn_shouye2", 0, "admob,adv_nav,YOUR_ADMOB_NATIVE,10", "fb,nav,fb-xxx,5"));
        // Presetting the counter to 10 means one more failure takes it to 11, where
        // hasExceededLoadFailures is expected to be true.
        AdManager.setLoadFailCount(10);
        List<Integer> errors = new ArrayList<>();
        AdManager.getInstance().loadAdWithCallback("vpn_shouye2", callback(new ArrayList<>(), errors));
        StandIns.waitFor(() -> !errors.isEmpty(), 5000);
        // Two failing sources still give a single onAdFailed call and a single counter step, so
        // failure is reported per place, not per source.
        assertEquals(1, errors.size());
        assertEquals(11, AdManager.getLoadFailCount());
        assertTrue(AdManager.hasExceededLoadFailures());
        assertFalse(AdManager.getInstance().isAdReady("vpn_shouye2"));
    }

    @Test
    public void splashShowsTheQidongInterstitialThenOpensMainWhenItIsClosed() {
        // With the policy already accepted, the splash screen is expected to go on to Main by
        // itself.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).setPolicyAccepted(true);
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still finds it. The long 15 s limit covers the first start's wait for the config.
        StandIns.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null, 15000);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertNull("the first start waits for the config, without an ad", ShadowDialog.getLatestDialog());
        assertTrue(AdManager.isConfigCacheValid());

        // The second splash start finds a valid cached config and is expected to show the qidong
        // interstitial as a dialog instead of going straight on.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertNull("Main waits until the ad is closed", shadowOf(second).peekNextStartedActivity());
        // Main is started only as a result of this close.
        assertTrue(Ads.close(ad));
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectInterstitialPreloadedByTheHomeTabShowsClosesAndIsLoadedAgain() {
        // Opening Main lets the home tab preload vpn_conn, and the test itself never calls loadAd
        // for that place.
        MainActivity main = Ads.openMain();
        StandIns.waitFor(() -> ads.isAdReady("vpn_conn"), 5000);
        AdObject cached = ads.pickCachedAd("vpn_conn");
        assertTrue(cached instanceof AdmobIntAd);
        List<String> closed = new ArrayList<>();
        // showAd is expected to report true here. The Runnable runs on close, and the list's
        // string form proves it ran exactly once.
        assertTrue(ads.showAd(main, "vpn_conn", () -> closed.add("closed")));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(Ads.close(ad));
        assertEquals("[closed]", closed.toString());
        // After the close the place must not stay empty: a new ad has to become ready, and the
        // reference check shows it is not the one just shown.
        StandIns.waitFor(() -> ads.isAdReady("vpn_conn"), 5000);
        assertTrue("a consumed ad is replaced by a new load", ads.pickCachedAd("vpn_conn") != cached);
    }

    @Test
    public void homeTabRendersTheNativeCardAndClicksPastTheLimitAreSwallowed() throws Exception {
        // A test WorkManager must exist before Main opens, because passing the click limit queues
        // AdsConfigUpdateWorker work, which is checked below by its tag.
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication());
        MainActivity main = Ads.openMain();
        BigCtaNativeAdView card = main.findViewById(R.id.vpn_shouyeapl_);
        StandIns.waitFor(() -> card.findViewById(R.id.ad_headline) != null, 5000);
        View headline = card.findViewById(R.id.ad_headline);
        // Climbs from the headline towards the card and stops at the first NativeAdView or at the
        // card itself. Only the first of those stops passes the assertion.
        while (headline != card && !(headline instanceof NativeAdView)) {
            headline = (View) headline.getParent();
        }
        assertTrue("an AdMob native ad view in the card", headline instanceof NativeAdView);
        assertEquals("Sample ad", ((TextView) card.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ad_container).getVisibility());

        View cta = card.findViewById(R.id.ad_call_to_action);
        // Each of the six taps must move the counter by exactly one, so after tap i the count is
        // i, and the sixth tap lifts it past 5.
        for (int i = 1; i <= 6; i++) {
            tap(card, cta);
            assertEquals(i, AdManager.getAdClickCount());
        }
        assertTrue("the sixth click of the day passes the limit of 5", AdManager.isForbidden());
        // Passing the limit has enqueued work tagged with AdsConfigUpdateWorker's simple class
        // name.
        assertFalse(WorkManager.getInstance(main).getWorkInfosByTag(AdsConfigUpdateWorker.class.getSimpleName()).get().isEmpty());
        tap(card, cta);
        assertEquals("touches on a forbidden ad are swallowed", 6, AdManager.getAdClickCount());
    }

    @Test
    public void cachedAdsExpireAfterFiftyMinutes() {
        // Both places are loaded fresh, then each cached ad's timestamp is moved back by hand
        // instead of waiting.
        ads.loadAd("vpn_conn");
        ads.loadAd("vpn_shouye2");
        StandIns.waitFor(() -> ads.isAdReady("vpn_conn") && ads.isAdReady("vpn_shouye2"), 5000);
        for (String place : new String[]{"vpn_conn", "vpn_shouye2"}) {
            AdObject ad = ads.pickCachedAd(place);
            // At 49 minutes old the ad still counts as ready. At the next age, 50 min 1 s, it must
            // already count as expired, so the limit lies between those two ages.
            ad.setCacheTime(System.currentTimeMillis() - 49 * 60_000L);
            assertTrue(place, ads.isAdReady(place));
            ad.setCacheTime(System.currentTimeMillis() - 50 * 60_000L - 1000);
            assertFalse(place, ads.isAdReady(place));
        }
        // An expired ad must not block a new load, so vpn_conn has to become ready again.
        ads.loadAd("vpn_conn");
        StandIns.waitFor(() -> ads.isAdReady("vpn_conn"), 5000);
    }

    @Test
    public void weightedPlacePicksAdsInProportionToTheirWeights() throws Exception {
        // Weights 3 and 1, with 1 as the second argument where the fallback tests use 0. Both
        // sources end up cached side by side, as the waitFor below requires.
        Ads.useConfig(Ads.place("vpn_shouye2", 1, "admob,adv_nav,admob-home-native,3", "fb,nav,fb-home-native,1"));
        ads.loadAd("vpn_shouye2");
        StandIns.waitFor(() -> ads.getCachedAd("admob-home-native", "vpn_shouye2") != null
                && ads.getCachedAd("fb-home-native", "vpn_shouye2") != null, 5000);
        // 400 picks at 3:1 expect 300 AdMob picks. The binomial spread is sqrt(400 × 0.75 × 0.25)
        // ≈ 8.7, so the 256–344 window is about five spreads each way, and a correct picker misses
        // it only by very rare chance.
        int admob = 0;
        for (int i = 0; i < 400; i++) {
            if (ads.pickCachedAd("vpn_shouye2") instanceof AdmobUnifiedAdvanceAd) {
                admob++;
            }
        }
        assertTrue("admob picked " + admob + " of 400 at weight 3:1", admob > 255 && admob < 345);
    }

    /**
     * Sends a full tap to the centre of target, in parent's coordinates. Example: parent at window
     * (0, 100) and target at (20, 300), sized 100 × 40, gives x = 20 + 50 = 70 and y = 200 + 20 =
     * 220.
     */
    private static void tap(View parent, View target) {
        int[] p = new int[2];
        int[] t = new int[2];
        parent.getLocationInWindow(p);
        target.getLocationInWindow(t);
        float x = t[0] - p[0] + target.getWidth() / 2f;
        float y = t[1] - p[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN, then UP 50 ms later at the same point, both sent through the parent so the card's
        // own touch handling can act on them, which the swallowed seventh tap relies on. Idling
        // the main looper then runs the click work that the UP posts.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records results instead of asserting inside the callback, so the waiting test thread can
     * read them.
     */
    private static AdCallback callback(List<AdObject> loaded, List<Integer> errors) {
        return new AdCallback() {
            @Override
            public void onAdLoaded(AdObject adObject) {
                loaded.add(adObject);
            }

            @Override
            public void onAdFailed(int errorCode) {
                errors.add(errorCode);
            }
        };
    }
}
