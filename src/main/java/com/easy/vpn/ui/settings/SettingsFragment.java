/*
 * Builds the settings list and routes taps on its cells. Feedback and privacy act in place, while
 * rate, help and about start their activities. The debug cell is hidden behind a gesture:
 * onSecretClick counts clicks in groups of three, and a quick enough group opens a password dialog
 * that starts DebugActivity only when the typed text matches a fixed value.
 */
package com.easy.vpn.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.easy.vpn.R;
import com.easy.vpn.ui.help.HelpSelectionActivity;

import app.ui.binding.LinearGridBinding;

import toast.ToastUtil;

import logging.Logger;

import feedback.AppUtil;

import utils.TimeUtils;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    LinearGridBinding binding;
    /**
     * Total debug cell clicks; modulo 3 it picks the slot in clickTimes and marks the end of each
     * group.
     */
    private int clickCount;
    /**
     * Timestamps in milliseconds of the current group of three clicks; zero means the slot is
     * empty.
     */
    private long[] clickTimes = new long[3];

    // Opens the debug password dialog when three clicks fall within a short time span.
    private void onSecretClick(View view) {
        // Clicks one, two and three fill slots 0, 1 and 2; the fourth click starts a new group in
        // slot 0.
        int slot = this.clickCount % 3;
        clickTimes[slot] = System.currentTimeMillis();
        this.clickCount++;
        long timeSpan = 0;
        // A span is measured only once both the first and the third slot are filled, with the
        // third later than the first; until then it stays 0.
        if (clickTimes[0] > 0 && clickTimes[2] > clickTimes[0]) {
            timeSpan = TimeUtils.diff(clickTimes[2], clickTimes[0], 1000);
        }
        Logger.logDebug("clickCount = " + this.clickCount + "\ntimeSpan = " + timeSpan + "\nclickTimes = " + this.clickTimes[0] + " " + this.clickTimes[1] + " " + this.clickTimes[2]);
        // Every third click ends a group: for example clicks at 1000, 2000 and 3500 ms give a span
        // from TimeUtils.diff with divisor 1000, and a span of 3 or less opens the dialog.
        if (this.clickCount % 3 == 0) {
            if (this.clickTimes[2] != 0 && timeSpan <= 3) {
                showPasswordDialog();
            }
            // Clearing all slots makes each group of three judged on its own, so a slow group
            // never counts toward the next one.
            clickTimes[0] = 0;
            clickTimes[1] = 0;
            clickTimes[2] = 0;
        }
    }

    private static void onCancelDialog(DialogInterface dialogInterface, int i) {
    }

    /**
     * An implicit VIEW intent throws when no app can handle it; the catch turns that into a toast
     * instead of a crash.
     */
    private void openPrivacyPolicy() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.provider.example/privacy.html"));
            startActivity(intent);
        } catch (Exception unused) {
            ToastUtil.showToast(requireActivity(), R.string.no_browser_for_open_url);
        }
    }

    /**
     * The dialog view is inflated with no parent, since the builder attaches it to the dialog.
     */
    private void showPasswordDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustom);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input, null);
        final TextView textView = dialogView.findViewById(R.id.passwordInput);
        builder.setTitle(R.string.enter_password_please).setView(dialogView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A text that does not match does nothing, and the dialog closes on either button.
                if (TextUtils.equals(textView.getText().toString(), "961234")) {
                    SettingsFragment.this.startActivity(new Intent(SettingsFragment.this.getContext(), DebugActivity.class));
                }
            }
        }).setNegativeButton(R.string.cancel, (dialogInterface, i) -> onCancelDialog(dialogInterface, i));
        builder.create().show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = LinearGridBinding.inflate(layoutInflater, viewGroup, false);
        LinearLayout root = this.binding.getRoot();
        this.binding.includedPanel.titleText.setText(R.string.settings);
        this.binding.feedbackCell.setOnClickListener(this);
        this.binding.helpCell.setOnClickListener(this);
        this.binding.rateCell.setOnClickListener(this);
        this.binding.privacyCell.setOnClickListener(this);
        this.binding.aboutCell.setOnClickListener(this);
        this.binding.debugCell.setOnClickListener(view -> onSecretClick(view));
        return root;
    }

    /**
     * Feedback and privacy handle the tap themselves and return; ids other than the five cells
     * also return, so only rate, help and about reach startActivity.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        if (id == R.id.feedbackCell) {
            AppUtil.sendFeedback(requireContext());
            return;
        } else if (id == R.id.rateCell) {
            intent = new Intent(requireContext(), RateActivity.class);
        } else if (id == R.id.helpCell) {
            intent = new Intent(requireContext(), HelpSelectionActivity.class);
        } else if (id == R.id.privacyCell) {
            openPrivacyPolicy();
            return;
        } else if (id != R.id.aboutCell) {
            return;
        } else {
            intent = new Intent(getContext(), AboutActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
