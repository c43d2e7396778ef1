/*
 * Shows the terms with the app name filled in, plus a privacy-policy line, and records acceptance.
 * Tapping the privacy line opens the policy page in a browser, and the confirm button stores the
 * accepted flag, sets RESULT_OK and closes the screen.
 */
package com.easy.vpn.ui.welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.easy.vpn.R;

import toast.ToastUtil;

import data.PrefsStore;

import app.activity.ToolbarActivity;

public class TermsActivity extends ToolbarActivity {
    private TextView contentView;
    private TextView privacyView;

    private void onPrivacyClicked(View v) {
        openPrivacyPolicy();
    }

    private void openPrivacyPolicy() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String privacyUrl = "https://www.service-host.example/privacy.html";
            Uri privacyUri = Uri.parse(privacyUrl);
            intent.setData(privacyUri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, com.easy.vpn.R.string.enable_browser);
        }
    }

    /**
     * Public with a View parameter so the layout can bind it as an onClick handler; nothing in
     * this class calls it.
     */
    public void onConfirmButtonClicked(View v) {
        PrefsStore.getInstance(this).setPolicyAccepted(true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        String appName = getString(R.string.app_name);

        String contentStr = getString(R.string.welcome_protocols_info, appName);
        // Html.fromHtml turns the string's markup into styled text; the click is set on the whole
        // view, not on a span.
        Spanned privacyStr = Html.fromHtml(getString(R.string.welcome_privacy_policy, appName));

        contentView = findViewById(R.id.welcome_content);
        privacyView = findViewById(R.id.welcome_privacy_policy);

        contentView.setText(contentStr);
        privacyView.setText(privacyStr);

        privacyView.setOnClickListener(this::onPrivacyClicked);
    }
}
