/*
 * Inflates the scroll message layout through view binding, fills its text view with the VPN info
 * string, and finishes when the toolbar's home item is selected; other items go to the superclass.
 */
package com.easy.vpn.ui.help.vpn;

import android.os.Bundle;
import android.view.MenuItem;

import com.easy.vpn.R;

import app.activity.ToolbarActivity;
import app.ui.binding.ScrollMessageBinding;

/** Help page: what a VPN is and what it is good for. */
public class VpnInfoActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollMessageBinding binding = ScrollMessageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.vpnInfoText.setText(R.string.vpn_info_message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the home press as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
