// Stand-in for Google Analytics v4's Tracker (play-services-analytics, not served by any registry): sends nothing, writes each hit to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String name;

    Tracker(String name) {
        this.name = name;
    }

    public void send(Map<String, String> params) {
        Log.d("GAv4", name + " hit " + params);
    }
}
