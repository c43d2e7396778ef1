/*
 * Shows a welcome card titled with the app name and leads to TermsActivity, finishing itself when
 * Next is tapped. When the policy is already accepted, it starts MainActivity at once with
 * FLAG_ACTIVITY_FORWARD_RESULT and finishes.
 */
package com.easy.vpn.ui.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easy.vpn.R;
import com.easy.vpn.ui.activity.MainActivity;

import data.PrefsStore;

import app.ui.binding.ActionCardBinding;

import app.activity.ToolbarActivity;

public class WelcomeActivity extends ToolbarActivity {

    private ActionCardBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActionCardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String appName = getString(R.string.app_name);
        String title = getString(R.string.welcome_to_app, appName);
        binding.actionCardTitle.setText(title);

        // Skip to the main screen if the policy was already accepted
        if (PrefsStore.getInstance(this).isPolicyAccepted()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Public with a View parameter so the layout can bind it as an onClick handler.
     */
    public void onNextButtonClicked(View v) {
        startActivity(new Intent(this, TermsActivity.class));
        finish();
    }
}
