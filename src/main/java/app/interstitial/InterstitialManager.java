/*
 * A dialog fragment, held in one static field, that shows a progress spinner and the ad_loading
 * message. On its first start it asks AdManager to show the TYPE_CONN ad, passing a completion
 * callback that dismisses the dialog. getInstance creates the fragment on first use and returns
 * that same object on every later call.
 */
package app.interstitial;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.easy.vpn.R;
import com.free.ads.config.AdPlaceBean;

import app.ads.AdManager;

/**
 * A "loading ad" dialog that shows the cached vpn_conn interstitial and goes away when the ad
 * closes, or at once when none is cached.
 */
public class InterstitialManager extends DialogFragment {
    private static InterstitialManager instance;
    /**
     * Reset for each new dialog. onStart runs again whenever the host returns to the foreground,
     * and this flag keeps a second showAd call from being made for the same dialog.
     */
    private boolean adRequested;

    public static InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        adRequested = false;
        LinearLayout layout = new LinearLayout(requireContext());
        // 24dp converted to pixels and truncated; for example, at density 2.0 this gives 48 px on
        // each side.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(requireContext()));
        TextView message = new TextView(requireContext());
        message.setText(R.string.ad_loading);
        message.setPadding(padding, 0, 0, 0);
        layout.addView(message);
        return new AlertDialog.Builder(requireContext()).setView(layout).create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adRequested) {
            return;
        }
        adRequested = true;
        // Posting to the main looper runs the dismiss on the UI thread whatever thread calls the
        // callback. dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws
        // once the host's state has been saved.
        AdManager.getInstance().showAd(requireActivity(), AdPlaceBean.TYPE_CONN, () ->
                new Handler(Looper.getMainLooper()).post(this::dismissAllowingStateLoss));
    }
}
