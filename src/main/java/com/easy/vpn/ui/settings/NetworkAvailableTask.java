/*
 * Runnable that NetworkChangeCallback posts on the UI thread when a network becomes available; it
 * passes that network and the callback's ConnectivityManager to DebugActivity.showNetworkType.
 */
package com.easy.vpn.ui.settings;

import android.net.Network;

class NetworkAvailableTask implements Runnable {
    final NetworkChangeCallback callback;
    final Network network;

    NetworkAvailableTask(NetworkChangeCallback networkChangeCallback, Network network) {
        this.callback = networkChangeCallback;
        this.network = network;
    }

    @Override
    public void run() {
        this.callback.activity.showNetworkType(this.callback.manager, this.network);
    }
}
