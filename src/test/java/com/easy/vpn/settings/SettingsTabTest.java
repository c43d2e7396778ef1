/*
 * Checks the cells of the settings tab. About, Help and Rate must each start their activity, and
 * Feedback must start a mailto SENDTO. Privacy must open a browser, or show a toast when no
 * browser resolves. The hidden debug cell must show a password dialog after three quick taps.
 * setUp builds the tab from the main_navigation graph into a bare FragmentActivity, and each test
 * clicks views by id and reads the next started activity from the host's shadow. The debug-cell
 * tests sleep between taps, so each takes one to several seconds.
 */
package com.easy.vpn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavGraph;
import androidx.navigation.NavGraphNavigator;
import androidx.navigation.NavInflater;
import androidx.navigation.NavigatorProvider;
import androidx.navigation.fragment.FragmentNavigator;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.help.HelpSelectionActivity;
import com.easy.vpn.ui.settings.AboutActivity;
import com.easy.vpn.ui.settings.DebugActivity;
import com.easy.vpn.ui.settings.RateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * MainActivity's settings tab. MainActivity is left out of the build for now, so the tab is hosted
 * the way its nav graph does it: the class named by nav_settings in main_navigation, made by the
 * FragmentFactory and put into a container.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    /**
     * A plain FragmentActivity that holds the tab in android.R.id.content; every click and every
     * started-activity check goes through it.
     */
    private FragmentActivity host;

    @Before
    public void openSettingsTab() {
        StandIns.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A provider with only the graph and fragment navigators is enough to inflate
        // main_navigation; the fragment navigator needs the host and its FragmentManager.
        NavigatorProvider provider = new NavigatorProvider();
        provider.addNavigator(new NavGraphNavigator(provider));
        provider.addNavigator(new FragmentNavigator(host, host.getSupportFragmentManager(), android.R.id.content));
        NavGraph graph = new NavInflater(host, provider).inflate(R.xml.main_navigation);
        // Reading the destination's class name keeps the test on whatever class the graph names.
        // commitNow attaches the fragment at once, so its views can be found right after.
        String tabClass = ((FragmentNavigator.Destination) graph.findNode(R.id.nav_settings)).getClassName();
        Fragment tab = host.getSupportFragmentManager().getFragmentFactory().instantiate(host.getClassLoader(), tabClass);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commitNow();
    }

    /**
     * Returns the class name of the activity the click started, or null if none. Each call takes
     * that intent off the queue, so successive calls check separate clicks.
     */
    private String openedBy(int cell) {
        host.findViewById(cell).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void cellsOpenAboutHelpAndRate() {
        assertEquals(host.getString(R.string.settings), ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(AboutActivity.class.getName(), openedBy(R.id.aboutCell));
        assertEquals(HelpSelectionActivity.class.getName(), openedBy(R.id.helpCell));
        assertEquals(RateActivity.class.getName(), openedBy(R.id.rateCell));
    }

    @Test
    public void feedbackCellSendsMail() {
        host.findViewById(R.id.feedbackCell).performClick();
        Intent mail = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void privacyCellOpensBrowserOrSaysThereIsNone() {
        host.findViewById(R.id.privacyCell).performClick();
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.provider.example/privacy.html", browser.getDataString());

        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // second tap takes the no-browser path and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        host.findViewById(R.id.privacyCell).performClick();
        assertEquals(host.getString(R.string.no_browser_for_open_url), ShadowToast.getTextOfLatestToast());
    }

    /** The fragment reads the wall clock (System.currentTimeMillis), so real time passes between taps. */
    private AlertDialog tapHiddenCell(long gapMs) throws InterruptedException {
        // Three taps with gapMs between them: 500 ms gaps span 1 s, while 2100 ms gaps span 4.2 s.
        // Returns the latest dialog, or null if none was shown.
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                Thread.sleep(gapMs);
            }
            host.findViewById(R.id.debugCell).performClick();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Types the text and presses the positive button; idling runs anything the click posted before
     * the test reads started activities.
     */
    private void enterPassword(AlertDialog dialog, String text) {
        ((TextView) dialog.findViewById(R.id.passwordInput)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void threeQuickTapsAndThePasswordOpenDebugScreen() throws InterruptedException {
        // With 500 ms gaps the dialog appears, and the expected code starts DebugActivity.
        AlertDialog dialog = tapHiddenCell(500);
        enterPassword(dialog, "961234");
        assertEquals(DebugActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOpensNothing() throws InterruptedException {
        // A different six-digit code starts nothing.
        enterPassword(tapHiddenCell(500), "123456");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void tapsSpreadOverFourSecondsShowNoDialog() throws InterruptedException {
        assertNull(tapHiddenCell(2100));
    }
}
