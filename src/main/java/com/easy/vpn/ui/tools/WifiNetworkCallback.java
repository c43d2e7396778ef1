/*
 * Forwards connectivity callbacks to WifiSignalActivity. ConnectivityManager delivers these off
 * the main thread, so each one posts to the UI thread before the activity touches its views.
 */
package com.easy.vpn.ui.tools;

import android.net.ConnectivityManager;
import android.net.Network;

class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    final WifiSignalActivity activity;
    final ConnectivityManager connectivityManager;

    WifiNetworkCallback(WifiSignalActivity wifiSignalActivity, ConnectivityManager conn) {
        this.activity = wifiSignalActivity;
        this.connectivityManager = conn;
    }

    @Override
    public void onAvailable(final Network network) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onNetworkChanged(connectivityManager, network);
            }
        });
    }

    @Override
    public void onLost(Network network) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes a null network on loss; the activity reads the active network info
                // itself, so it does not rely on this argument.
                activity.onNetworkChanged(connectivityManager, null);
            }
        });
    }
}
