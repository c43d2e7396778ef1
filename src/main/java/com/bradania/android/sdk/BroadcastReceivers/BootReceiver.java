package com.bradania.android.sdk.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradania.android.sdk.Workers.AlarmReceiver;

/**
 * Enabled by AlarmReceiver.scheduleAlarm. Alarms do not survive a reboot, so the next alarm is set
 * again once the device has booted.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) return;
        AlarmReceiver.scheduleAlarm(context.getApplicationContext());
    }
}
