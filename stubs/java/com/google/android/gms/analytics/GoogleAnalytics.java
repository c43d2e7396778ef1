// Stand-in for Google Analytics v4's GoogleAnalytics (play-services-analytics, not served by any registry): hands out trackers; hits are only logged.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics(context.getApplicationContext());
        return instance;
    }

    /** A tracker configured by the given XML resource (its tracking id is not read here). */
    public Tracker newTracker(int configResId) {
        String name;
        try {
            name = context.getResources().getResourceEntryName(configResId);
        } catch (RuntimeException e) {
            name = String.valueOf(configResId);
        }
        return new Tracker(name);
    }
}
