/*
 * Shows at most one debug ad toast at a time. When the AdManager debug flag is on, the toast held
 * in currentToast is cancelled before a new AdInfoToast replaces and shows it. When the flag is
 * off, calls do nothing.
 */
package app.ads.toast;

import android.widget.Toast;

import com.free.ads.bean.AdObject;

import app.ads.AdManager;

public class AdToast {

    private static Toast currentToast;

    public static void cancelCurrent() {
        if (currentToast != null) currentToast.cancel();
    }

    public static void show(AdObject ad, int flag) {
        showWithMessage(ad, flag, null);
    }

    public static void showWithMessage(AdObject ad, int flag, String message) {
        if (AdManager.getInstance().isDebugToastEnabled()) {
            cancelCurrent();
            currentToast = new AdInfoToast(ad, flag, message);
            currentToast.show();
        }
    }
}
