/*
 * Drives the Compose help index in HelpSelectionActivity through an AndroidComposeTestRule.
 * Tapping a section header must hide and then show its topics, and tapping a topic must start its
 * page activity. The up arrow must close the screen. Nodes are found by the text of string
 * resources, and the three false flags ask for a whole-text, case-sensitive match in the merged
 * tree.
 */
package com.easy.vpn.settings;

import static androidx.compose.ui.test.ActionsKt.performClick;
import static androidx.compose.ui.test.FindersKt.onNodeWithContentDescription;
import static androidx.compose.ui.test.FindersKt.onNodeWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.compose.ui.test.junit4.AndroidComposeTestRule;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.test.ext.junit.rules.ActivityScenarioRule;

import com.easy.vpn.R;
import com.easy.vpn.ui.help.HelpSelectionActivity;
import com.easy.vpn.ui.help.vpn.VpnProxyInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Compose help index: collapsible sections, topics that open their page, the back arrow. */
@RunWith(RobolectricTestRunner.class)
public class HelpIndexTest {
    @Rule
    public AndroidComposeTestRule<ActivityScenarioRule<HelpSelectionActivity>, HelpSelectionActivity> help =
            AndroidComposeTestRule_androidKt.createAndroidComposeRule(HelpSelectionActivity.class);

    /**
     * Resolves the string through the running activity, so it matches the text the screen renders.
     */
    private String text(int id) {
        return help.getActivity().getString(id);
    }

    @Test
    public void sectionsCollapseAndExpand() {
        // Both sections start expanded: a topic under the VPN header and one under the Wi-Fi
        // section both exist.
        onNodeWithText(help, text(R.string.what_is_vpn_benefits), false, false, false).assertExists(null);
        onNodeWithText(help, text(R.string.wifi_channel_throttle), false, false, false).assertExists(null);
        // Tapping the VPN header removes its topic while another section's title stays; a second
        // tap brings the topic back.
        performClick(onNodeWithText(help, text(R.string.vpn), false, false, false));
        onNodeWithText(help, text(R.string.what_is_vpn_benefits), false, false, false).assertDoesNotExist();
        onNodeWithText(help, text(R.string.speedtest_info_title), false, false, false).assertExists(null);
        performClick(onNodeWithText(help, text(R.string.vpn), false, false, false));
        onNodeWithText(help, text(R.string.what_is_vpn_benefits), false, false, false).assertExists(null);
    }

    @Test
    public void topicOpensItsPageAndBackArrowFinishes() {
        // Clearing first ensures the next started activity read below comes from the topic tap.
        shadowOf(help.getActivity()).clearNextStartedActivities();
        performClick(onNodeWithText(help, text(R.string.vpn_proxy_info_title), false, false, false));
        assertEquals(VpnProxyInfoActivity.class.getName(),
                shadowOf(help.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // The same instance is kept for the check after the tap. waitForIdle lets the finish
        // settle, and either finishing or destroyed counts as closed.
        HelpSelectionActivity activity = help.getActivity();
        performClick(onNodeWithContentDescription(help, text(R.string.abc_action_bar_up_description), false, false, false));
        help.waitForIdle();
        assertTrue(activity.isFinishing() || activity.isDestroyed());
    }
}
