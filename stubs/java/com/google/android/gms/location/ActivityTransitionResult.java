// Stand-in for Play services' ActivityTransitionResult: the transition events carried by an activity recognition intent.
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityTransitionResult implements Parcelable {

    static final String EXTRA = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT";

    private final List<ActivityTransitionEvent> transitionEvents;

    public ActivityTransitionResult(List<ActivityTransitionEvent> transitionEvents) {
        this.transitionEvents = Collections.unmodifiableList(new ArrayList<>(transitionEvents));
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA);
    }

    public static ActivityTransitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        return intent.getParcelableExtra(EXTRA);
    }

    public List<ActivityTransitionEvent> getTransitionEvents() {
        return transitionEvents;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(transitionEvents.size());
        for (ActivityTransitionEvent e : transitionEvents) {
            dest.writeInt(e.getActivityType());
            dest.writeInt(e.getTransitionType());
            dest.writeLong(e.getElapsedRealTimeNanos());
        }
    }

    public static final Creator<ActivityTransitionResult> CREATOR = new Creator<ActivityTransitionResult>() {
        @Override
        public ActivityTransitionResult createFromParcel(Parcel in) {
            int n = in.readInt();
            List<ActivityTransitionEvent> events = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                events.add(new ActivityTransitionEvent(in.readInt(), in.readInt(), in.readLong()));
            }
            return new ActivityTransitionResult(events);
        }

        @Override
        public ActivityTransitionResult[] newArray(int size) {
            return new ActivityTransitionResult[size];
        }
    };
}
