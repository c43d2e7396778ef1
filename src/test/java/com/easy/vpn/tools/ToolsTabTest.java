package com.easy.vpn.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.tools.DataUsageActivity;
import com.easy.vpn.ui.tools.PingActivity;
import com.easy.vpn.ui.tools.ToolsFragment;
import com.easy.vpn.ui.tools.WifiChannelActivity;
import com.easy.vpn.ui.tools.WifiSignalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tools tab. MainActivity (whose bottom bar hosts this tab) is still left out of the build, so
 * ToolsFragment runs in a plain AppCompat host.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {
    @Test
    public void eachPanelOpensTheToolItsLabelNames() {
        StandIns.start();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ToolsFragment()).commitNow();

        assertEquals("Tools", ((TextView) host.findViewById(R.id.tv_title)).getText().toString());
        int[] panels = {R.id.firstPanel, R.id.secondPanel, R.id.thirdPanel, R.id.fourthPanel};
        String[] labels = {"Wi-Fi signal", "Wi-Fi channels", "Ping", "Data usage"};
        Class<?>[] tools = {WifiSignalActivity.class, WifiChannelActivity.class, PingActivity.class, DataUsageActivity.class};
        for (int i = 0; i < panels.length; i++) {
            ViewGroup panel = host.findViewById(panels[i]);
            assertEquals(labels[i], ((TextView) panel.getChildAt(0)).getText().toString());
            panel.performClick();
            assertEquals(tools[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
