/*
 * Walks the history screen opened from the speed tab. Two results are stored, and the toolbar's
 * history action opens HistoryActivity. Tapping a row must open SpeedResultActivity as an old
 * result, and a row's menu must delete that row after confirmation. Clear-all must empty the list
 * and then show no dialog when used again. Each change is checked in both the RecyclerView adapter
 * and SpeedTab.history(), with polling because the updates land asynchronously. The row's popup
 * menu lives in its own window, so clickPopupItem reaches it through the window manager by
 * reflection.
 */
package com.easy.vpn.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.easy.vpn.R;
import com.easy.vpn.StandIns;
import com.easy.vpn.ui.activity.MainActivity;
import com.easy.vpn.ui.speedtest.HistoryActivity;
import com.easy.vpn.ui.speedtest.SpeedResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** History (tab menu): the stored results, open one, delete one from its menu, clear all, the empty text. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Test
    public void listsStoredResultsOpensDeletesAndClears() {
        MainActivity main = SpeedTab.open();
        // The first result comes from a full run and report. The second is added by calling the
        // user-info callback directly with a different IP, giving two stored entries.
        SpeedTab.runAndReport(main, "198.51.100.7", "Loopback Broadband Ltd");
        com.bradania.android.sdk.config.SpeedTestManager.getUserInfo().getUserInfoCallback("198.51.100.8", "Loopback Broadband Ltd");
        StandIns.waitFor(() -> SpeedTab.history().size() == 2, 5000);
        // Clearing ensures the next started activity is the one the history action sends.
        shadowOf(main).clearNextStartedActivities();

        ((Toolbar) main.findViewById(R.id.toolbar_layout)).getMenu().performIdentifierAction(R.id.action_history, 0);
        // The started intent is passed to buildActivity, so HistoryActivity receives what the
        // toolbar action sent.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(R.id.list);
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);
        // The empty text is already set while rows exist; its visibility is only checked at the
        // end, after clearing.
        assertEquals("No speed tests yet. Run one from the speed test tab.", SpeedTab.text(history, R.id.empty));
        // Measuring and laying out at 480x800 makes the RecyclerView create child views for the
        // rows; without this, getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        // The row must open SpeedResultActivity with EXTRA_IS_NEW_RESULT false. Reading it with a
        // default of true means a missing extra fails the check.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(SpeedResultActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getBooleanExtra(SpeedResultActivity.EXTRA_IS_NEW_RESULT, true));

        // Idling lets the second row's popup show before its item is looked up. Delete then asks
        // for confirmation, and after the positive button one row must remain both on screen and
        // in storage.
        list.getChildAt(1).findViewById(R.id.history_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickPopupItem(R.id.action_delete_item);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 1 && SpeedTab.history().size() == 1, 5000);

        Toolbar toolbar = history.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_clear, 0);
        AlertDialog clearAll = ShadowAlertDialog.getLatestAlertDialog();
        clearAll.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(() -> list.getAdapter().getItemCount() == 0 && SpeedTab.history().isEmpty(), 5000);
        // Reset drops the recorded dialog, so the null check below sees only what this second
        // clear action would show.
        ShadowAlertDialog.reset();
        toolbar.getMenu().performIdentifierAction(R.id.action_clear, 0);     // nothing to clear: no dialog
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty).getVisibility());
    }

    /** Clicks an item of the shown popup menu (the item menu's list, the newest window). */
    private static void clickPopupItem(int id) {
        try {
            // WindowManagerGlobal is a hidden class, so its instance and methods are reached by
            // reflection; the last name from getViewRootNames is taken as the newest window, the
            // popup.
            Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            String[] names = (String[]) windows.getClass().getMethod("getViewRootNames").invoke(windows);
            View root = (View) windows.getClass().getMethod("getRootView", String.class).invoke(windows, names[names.length - 1]);
            // Each adapter item is a MenuItem, and the one with the matching id is clicked by
            // position. A reflection failure or a missing item fails the test.
            ListView items = findList(root);
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == id) {
                    items.performItemClick(null, i, i);
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no popup item " + id);
    }

    /**
     * Depth-first search that returns the first ListView at or below view, or null; the loop
     * checks for ViewGroup before casting.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
