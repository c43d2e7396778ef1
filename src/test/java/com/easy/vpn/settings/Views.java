/*
 * Finds a Button by its shown text with a depth-first walk from the activity's decor view and
 * clicks it; the test fails if no click succeeds.
 */
package com.easy.vpn.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/** Presses the button showing a label, as a user does (the screens' buttons carry no ids). */
final class Views {
    private Views() {}

    static void press(Activity activity, int label) {
        assertTrue(press(activity.getWindow().getDecorView(), activity.getString(label)));
    }

    /**
     * Uses contentEquals so the label matches styled text too. If a matching button's performClick
     * returns false, that branch gives false and the walk carries on to the following siblings.
     */
    private static boolean press(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
