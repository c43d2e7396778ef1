/*
 * Drives the splash start path through Robolectric activity controllers in three tests. One is a
 * first run through welcome and terms to the main screen, one is an offline start that ends in a
 * dialog, and one is a splash left and reopened while it starts. Each test begins with
 * StandIns.start, and the utils.Prefs singleton is cleared afterwards so settings written here do
 * not reach the next test.
 */
package com.easy.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.easy.vpn.ui.activity.MainActivity;
import com.easy.vpn.ui.welcome.SplashActivity;
import com.easy.vpn.ui.welcome.TermsActivity;
import com.easy.vpn.ui.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import data.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    @Before
    public void setUp() {
        StandIns.start();
    }

    /** As a new process would, the next test's app starts without the ads settings (first start, cached config) stored here. */
    @After
    public void forgetAdsSettings() throws ReflectiveOperationException {
        java.lang.reflect.Field prefs = utils.Prefs.class.getDeclaredField("instance");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @Test
    public void firstRunWalksWelcomeAndTermsToMain() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash opens welcome for a result, so the test waits on the for-result list rather
        // than on plain starts.
        StandIns.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivityForResult() != null, 5000);
        Intent welcomeIntent = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
        // Clears the recorded starts, so that the later wait on the splash sees only activities
        // started after the terms are accepted.
        shadowOf(splash.get()).clearNextStartedActivities();
        assertEquals(WelcomeActivity.class.getName(), welcomeIntent.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        TextView title = welcome.findViewById(R.id.action_card_title);
        assertEquals("Welcome to Easy VPN", title.getText().toString());
        welcome.findViewById(R.id.action_card_button).performClick();
        Intent termsIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), termsIntent.getComponent().getClassName());

        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, termsIntent).setup().get();
        // The privacy link opens an intent whose data string is the policy address.
        terms.findViewById(R.id.welcome_privacy_policy).performClick();
        assertEquals("https://www.service-host.example/privacy.html",
                shadowOf(terms).getNextStartedActivity().getDataString());
        terms.findViewById(R.id.welcome_confirm).performClick();
        // Confirming sets RESULT_OK, finishes terms and stores the accepted policy, which the
        // resumed splash depends on.
        assertTrue(terms.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
        assertTrue(PrefsStore.getInstance(terms).isPolicyAccepted());

        // Back on the splash screen: the country is resolved and the ads config loaded, then Main opens.
        splash.pause().stop().restart().start().resume();
        // Twenty seconds gives the network steps time to finish before Main is expected.
        StandIns.waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null, 20000);
        Intent main = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // Building Main from the splash's own intent checks that the main screen can set up from
        // exactly that intent.
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void offlineStartShowsDialogAndClosesTask() {
        Context app = RuntimeEnvironment.getApplication();
        // With the policy already accepted, the splash skips welcome and terms and goes straight
        // to its network check.
        PrefsStore.getInstance(app).setPolicyAccepted(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device looks offline to code that reads it.
        shadowOf(cm).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIns.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work, so the finish caused by the click has happened before
        // the assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftAndReopenedDuringTheStartOpensMainOnce() {
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).setPolicyAccepted(true);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The same activity instance goes through pause, stop, restart and resume before anything
        // has been started.
        splash.pause().stop().restart().resume();   // the user switches away and back while it starts
        int[] mains = new int[1];
        // Bounds the watch for a second start. The wait ends at once on a second Main start, and
        // with exactly one it ends only after 8000 ms from here.
        long end = System.currentTimeMillis() + 8000;
        StandIns.waitFor(() -> {
            // Drains every recorded start on each poll, so each Main start is counted exactly
            // once.
            for (Intent next; (next = shadowOf(splash.get()).getNextStartedActivity()) != null; ) {
                if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    mains[0]++;
                }
            }
            return mains[0] > 1 || (mains[0] == 1 && System.currentTimeMillis() > end);
        }, 30000);
        // Exactly one Main start is required. With none, the wait would have failed after 30000
        // ms.
        assertEquals(1, mains[0]);
        assertTrue(splash.get().isFinishing());
    }
}
