/*
 * Launches each help page alone through ActivityScenario and checks what it shows. Each Compose
 * page must have at least one node with its title string. The view-based VPN info page must show
 * its title and body in TextViews. The Wi-Fi page's link must start a VIEW intent with the
 * documentation address. An empty Compose rule is used because the scenarios launch the pages, and
 * the rule finds nodes in whichever page is shown. Try-with-resources closes each scenario before
 * the next one launches.
 */
package com.easy.vpn.settings;

import static androidx.compose.ui.test.ActionsKt.performClick;
import static androidx.compose.ui.test.FindersKt.onAllNodesWithText;
import static androidx.compose.ui.test.FindersKt.onNodeWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import androidx.test.core.app.ActivityScenario;

import com.easy.vpn.R;
import com.easy.vpn.ui.help.WifiChannelThrottleActivity;
import com.easy.vpn.ui.help.speedtest.SpeedTestDiffActivity;
import com.easy.vpn.ui.help.vpn.VpnDisableAdviceActivity;
import com.easy.vpn.ui.help.vpn.VpnInfoActivity;
import com.easy.vpn.ui.help.vpn.VpnProxyInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each help page the index opens shows its title; the Wi-Fi page's link opens the documentation. */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
    @Rule
    public ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    /**
     * Fetching every match and asking for a non-empty list accepts a title that appears more than
     * once, where a single-node finder would fail. The true argument requires at least one Compose
     * root, and the page's simple name labels a failure.
     */
    private void assertComposeTitle(Class<? extends Activity> page, int title) {
        try (ActivityScenario<? extends Activity> scenario = ActivityScenario.launch(page)) {
            String text = RuntimeEnvironment.getApplication().getString(title);
            assertFalse(page.getSimpleName(), onAllNodesWithText(compose, text, false, false, false).fetchSemanticsNodes(true, "").isEmpty());
        }
    }

    @Test
    public void composePagesShowTheirTitles() {
        // Each page is paired with the string its title uses, and the pages run one after another.
        assertComposeTitle(VpnProxyInfoActivity.class, R.string.vpn_proxy_info_title);
        assertComposeTitle(VpnDisableAdviceActivity.class, R.string.vpn_disable_advice_title);
        assertComposeTitle(SpeedTestDiffActivity.class, R.string.speedtest_info_title);
        assertComposeTitle(WifiChannelThrottleActivity.class, R.string.wifi_help_page_title);
    }

    @Test
    public void vpnInfoPageShowsTitleAndText() {
        // This page is built from XML views, so its texts are read from tv_title and vpn_info_text
        // inside onActivity, on the main thread.
        try (ActivityScenario<VpnInfoActivity> scenario = ActivityScenario.launch(VpnInfoActivity.class)) {
            scenario.onActivity(page -> {
                assertEquals(page.getString(R.string.what_is_vpn_benefits), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
                assertEquals(page.getString(R.string.vpn_info_message), ((TextView) page.findViewById(R.id.vpn_info_text)).getText().toString());
            });
        }
    }

    @Test
    public void wifiPageLinkOpensTheThrottlingDocs() {
        try (ActivityScenario<WifiChannelThrottleActivity> scenario = ActivityScenario.launch(WifiChannelThrottleActivity.class)) {
            // The link is found by its shown text and clicked through the Compose rule. The
            // started intent is then read from the page's shadow inside onActivity.
            String link = RuntimeEnvironment.getApplication().getString(R.string.wifi_help_page_authorisation_description);
            performClick(onNodeWithText(compose, link, false, false, false));
            scenario.onActivity(page -> {
                Intent opened = shadowOf(page).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals("https://developer.android.com/guide/topics/connectivity/wifi-scan#wifi-scan-throttling", opened.getDataString());
            });
        }
    }
}
