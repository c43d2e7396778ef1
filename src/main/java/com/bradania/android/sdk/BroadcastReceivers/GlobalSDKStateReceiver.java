/*
 * Records the current time as the config worker start time in ConfigProvider when a broadcast with
 * the SDK's STATE action carries the state "CW_START".
 */
package com.bradania.android.sdk.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradania.android.sdk.metadata.ConfigProvider;

public class GlobalSDKStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent){
        try {
            // A broadcast with a different action, no extras or no "state" string is ignored, as
            // is any state other than CW_START. Exceptions are swallowed.
            if (intent == null || intent.getAction() == null || !intent.getAction().contentEquals("com.bradania.android.sdk.STATE")
                    || intent.getExtras() == null
                    || intent.getExtras().getString("state", null) == null) {
                return;
            }

            if (intent.getExtras().getString("state", "").contentEquals("CW_START")) {
                ConfigProvider.getInstance(context.getApplicationContext()).setConfigWorkerStartTime(System.currentTimeMillis());
            }
        } catch (Exception ignored)
        {  }
    }
}
