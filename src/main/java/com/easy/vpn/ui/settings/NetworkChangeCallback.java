/*
 * Network callback for DebugActivity that moves each available or lost event onto the UI thread by
 * posting a NetworkAvailableTask or NetworkLostTask, both of which redraw the network type label.
 */
package com.easy.vpn.ui.settings;

import android.net.ConnectivityManager;
import android.net.Network;

class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    final DebugActivity activity;
    final ConnectivityManager manager;

    NetworkChangeCallback(DebugActivity activity, ConnectivityManager connectivityManager) {
        this.activity = activity;
        this.manager = connectivityManager;
    }

    @Override
    public void onAvailable(Network network) {
        this.activity.runOnUiThread(new NetworkAvailableTask(this, network));
    }

    @Override
    public void onLost(Network network) {
        this.activity.runOnUiThread(new NetworkLostTask(this));
    }
}
