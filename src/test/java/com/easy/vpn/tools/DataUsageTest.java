/*
 * Tests the data usage screen against a network stats service registered before each test. Its
 * session returns a device summary for each day, sized by how many days back that day starts. The
 * test first denies usage access, so the activity shows a dialog fragment whose positive button
 * opens the usage access settings. It then allows access and runs the activity back through its
 * lifecycle so it loads 30 daily rows and the totals. It ends by picking the 7-day entry in the
 * range popup, found by walking the window manager's views for a ListView.
 */
package com.easy.vpn.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.tools.DataUsageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import z4.UsageAccessDialog;

/**
 * Robolectric 4.18.1 has no NetworkStatsManager shadow, and NETWORK_STATS_SERVICE stays null
 * because no "netstats" binder is published. The test publishes one through ShadowServiceManager,
 * so the app gets the framework's real NetworkStatsManager, which asks this service for the
 * device summary of each day: (days ago + 1) x 1000 bytes mobile and x 1 MiB Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUsageTest {
    private static final long MIB = 1024 * 1024;

    /**
     * Days between the query start and today's midnight, rounded so a day shortened by a clock
     * change still counts whole: 23 h / 24 h = 0.96 rounds to 1.
     */
    private static long daysAgo(long start) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return Math.round((midnight.getTimeInMillis() - start) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Shared by every session the service opens, so all queries see the same sizes.
     */
    private final INetworkStatsSession session = new INetworkStatsSession.Default() {
        @Override
        public NetworkStats getDeviceSummaryForNetwork(NetworkTemplate template, long start, long end) {
            // Plus one so today gets 1 and yesterday 2, never a zero-byte day.
            long day = daysAgo(start) + 1;
            // Only the Wi-Fi match rule gets MiB; any other template counts as mobile, e.g.
            // yesterday gives 2 MiB Wi-Fi and 2000 B mobile.
            long bytes = template.getMatchRule() == NetworkTemplate.MATCH_WIFI ? day * MIB : day * 1000;
            // Splits the bytes into received and sent halves whose sum stays exact for odd counts:
            // 1001 becomes 500 + 501.
            return new NetworkStats(end, 1).insertEntry(NetworkStats.IFACE_ALL, bytes / 2, 1, bytes - bytes / 2, 1);
        }
    };

    /**
     * Set in setUp before every test.
     */
    private Context app;

    @Before
    public void setUp() {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // Publishes the service so Context.NETWORK_STATS_SERVICE resolves; every usage-stats
        // session request gets the same session.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                new INetworkStatsService.Default() {
                    @Override
                    public INetworkStatsSession openSessionForUsageStats(int flags, String callingPackage) {
                        return session;
                    }
                });
    }

    /**
     * Sets the usage-stats app op for this app's uid and package; the activity checks this mode to
     * decide whether to ask for access.
     */
    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Measures and lays out the list by hand so the RecyclerView creates its child rows; children
     * 0 and 1 are then the first two rows.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    @Test
    public void withoutAccessAsksForItThenShowsDailyUsage() {
        // Denied before setup so the dialog shows as the activity is created.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        ActivityController<DataUsageActivity> controller = Robolectric.buildActivity(DataUsageActivity.class).setup();
        DataUsageActivity activity = controller.get();
        UsageAccessDialog dialog = (UsageAccessDialog) activity.getSupportFragmentManager().getFragments().get(0);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Back from the settings page with access granted: 30 days, newest first.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // The full stop-to-resume cycle plays the return from the settings page, when access is
        // checked again.
        controller.pause().stop().restart().start().resume();
        RecyclerView list = activity.findViewById(R.id.usage_list);
        // Rows load in the background, so the list is polled up to 10 s.
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 30, 10000);
        SimpleDateFormat mmdd = new SimpleDateFormat("MM-dd", Locale.US);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        View today = laidOut(list).getChildAt(0);
        View dayBefore = list.getChildAt(1);
        assertEquals(mmdd.format(new Date()), text(today, R.id.usage_date));
        assertEquals("1000 B", text(today, R.id.usage_mobile));
        assertEquals("1.00 MB", text(today, R.id.usage_wifi));
        assertEquals(mmdd.format(yesterday.getTime()), text(dayBefore, R.id.usage_date));
        // 2000 B / 1024 = 1.95 KB.
        assertEquals("1.95 KB", text(dayBefore, R.id.usage_mobile));
        assertEquals("2.00 MB", text(dayBefore, R.id.usage_wifi));
        // Mobile is 1000 × (1 + … + 30) bytes, which over 1024 gives 454.10 KB.
        assertEquals("454.10 KB", text(activity.getWindow().getDecorView(), R.id.total_mobile));  // 465 000 B
        assertEquals("465.00 MB", text(activity.getWindow().getDecorView(), R.id.total_wifi));
        // 465 MiB Wi-Fi plus 465 000 B mobile (0.44 MiB) gives 465.44 MB.
        assertEquals("465.44 MB", text(activity.getWindow().getDecorView(), R.id.total_all));

        // The days column opens the range popup; its second entry is 7 days.
        activity.findViewById(R.id.usage_days_header).performClick();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        ListView popup = null;
        // Keeps the first ListView found across all window views.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            popup = popup != null ? popup : findList(v);
        }
        assertNotNull(popup);
        // Position 1 is the 7-day range.
        popup.performItemClick(null, 1, 1);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 7, 10000);
        // Seven days of Wi-Fi: 1 + … + 7 = 28 MiB.
        assertEquals("28.00 MB", text(activity.getWindow().getDecorView(), R.id.total_wifi));
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the tree
     * holds none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
