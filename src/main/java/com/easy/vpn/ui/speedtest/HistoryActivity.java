/*
 * Hosts the speed-test history screen: onCreate inflates the generated HistoryBinding layout and
 * sets its root as the content view, with no other logic.
 */
package com.easy.vpn.ui.speedtest;

import android.os.Bundle;

import app.activity.NoToolbarActivity;
import app.ui.binding.HistoryBinding;

public class HistoryActivity extends NoToolbarActivity {
    private HistoryBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = HistoryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}
