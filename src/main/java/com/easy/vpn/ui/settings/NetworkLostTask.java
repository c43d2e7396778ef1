/*
 * Runnable posted on network loss; it calls showNetworkType with two nulls, which sets the label
 * to "not connected".
 */
package com.easy.vpn.ui.settings;

class NetworkLostTask implements Runnable {
    final NetworkChangeCallback callback;

    NetworkLostTask(NetworkChangeCallback networkChangeCallback) {
        this.callback = networkChangeCallback;
    }

    @Override
    public void run() {
        this.callback.activity.showNetworkType(null, null);
    }
}
