/*
 * Turns activity-recognition transition results delivered by the system into one bundle per event
 * and hands each one to SdkUtils.sendBundle with the application context.
 */
package com.bradania.android.sdk.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradania.android.sdk.metadata.SdkUtils;

import java.util.List;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

public class ActivityTransitionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            if (!ActivityTransitionResult.hasResult(intent)) {
                return;
            }

            final ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
            final List<ActivityTransitionEvent> transitionEvents = result.getTransitionEvents();

            // Each event gets its own bundle tagged with state "ARE" that carries the activity
            // type, the transition type and the elapsed-realtime nanos. Any exception, including
            // one thrown by a send, ends the loop silently and drops the events after it.
            for (ActivityTransitionEvent event : transitionEvents) {
                Bundle bundle = new Bundle();
                bundle.putString("state", "ARE");
                bundle.putInt("at", event.getActivityType());
                bundle.putInt("tt", event.getTransitionType());
                bundle.putLong("ertn", event.getElapsedRealTimeNanos());

                SdkUtils.sendBundle(context.getApplicationContext(), bundle);
            }
        } catch (Exception ignored)
        {  }
    }
}
