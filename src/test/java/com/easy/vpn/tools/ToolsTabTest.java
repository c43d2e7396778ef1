/*
 * Robolectric test that opens MainActivity, switches to the tools tab and checks its title. It
 * then clicks each of the four panels in turn and reads the launched intent. Labels, panel order
 * and target activities are checked together through three arrays that line up by index.
 */
package com.easy.vpn.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.activity.MainActivity;
import com.easy.vpn.ui.tools.DataUsageActivity;
import com.easy.vpn.ui.tools.PingActivity;
import com.easy.vpn.ui.tools.WifiChannelActivity;
import com.easy.vpn.ui.tools.WifiSignalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.strongswan.android.logic.VpnStateService;

/** Main's tools tab (ToolsFragment): each of the four panels opens the tool its label names. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTabTest {
    @Test
    public void eachPanelOpensTheToolItsLabelNames() {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // VpnStateService is created and its binder registered for its intent, so MainActivity's
        // bindService call receives a live binder.
        VpnStateService vpnState = Robolectric.buildService(VpnStateService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, VpnStateService.class),
                new ComponentName(app, VpnStateService.class), vpnState.onBind(null));   // the home tab binds it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_tools).performClick();
        // Switching tabs posts work to the main looper; idling it runs that work so the tools
        // panels exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Anything launched while MainActivity was starting would otherwise be the first intent
        // getNextStartedActivity returns, so it is cleared and only the panel clicks remain.
        shadowOf(main).clearNextStartedActivities();

        // The title lives in the toolbar outside the fragment's panels, so it is reached through
        // the root view.
        assertEquals("Tools", ((TextView) main.findViewById(R.id.tools_panels).getRootView()
                .findViewById(R.id.toolbar_layout).findViewById(R.id.tv_title)).getText().toString());
        int[] panels = {R.id.firstPanel, R.id.secondPanel, R.id.thirdPanel, R.id.fourthPanel};
        String[] labels = {"Wi-Fi signal", "Wi-Fi channels", "Ping", "Data usage"};
        Class<?>[] tools = {WifiSignalActivity.class, WifiChannelActivity.class, PingActivity.class, DataUsageActivity.class};
        // Panel i must carry label i and start tool i. getNextStartedActivity removes each intent
        // as it reads it, so every click is checked against its own launch.
        for (int i = 0; i < panels.length; i++) {
            ViewGroup panel = main.findViewById(panels[i]);
            assertEquals(labels[i], ((TextView) panel.getChildAt(0)).getText().toString());
            panel.performClick();
            assertEquals(tools[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
