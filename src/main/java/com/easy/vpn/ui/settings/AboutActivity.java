/*
 * Shows the about screen: onCreate inflates the AboutBinding layout, sets it as the content view,
 * then fills the version label with the app_version string formatted around the version name from
 * AppInfo.
 */
package com.easy.vpn.ui.settings;

import android.os.Bundle;

import com.easy.vpn.R;

import app.activity.ToolbarActivity;
import databinding.AboutBinding;

import appinfo.AppInfo;

public class AboutActivity extends ToolbarActivity {

    private AboutBinding binding;

    /**
     * Needs binding to be set, so it may only run after onCreate has inflated the layout.
     */
    private void updateVersionText() {
        binding.versionText.setText(getString(R.string.app_version, AppInfo.getVersionName()));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.binding = AboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        updateVersionText();
    }
}
