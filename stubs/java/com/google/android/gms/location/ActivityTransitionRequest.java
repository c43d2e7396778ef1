// Stand-in for Play services' ActivityTransitionRequest: the activity transitions to subscribe to.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityTransitionRequest {

    private final List<ActivityTransition> transitions;

    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        if (transitions == null || transitions.isEmpty()) {
            throw new IllegalArgumentException("transitions can't be null or empty.");
        }
        // Duplicate transitions are kept here; Play services rejects them with
        // IllegalArgumentException.
        this.transitions = Collections.unmodifiableList(new ArrayList<>(transitions));
    }

    public List<ActivityTransition> getTransitions() {
        return transitions;
    }
}
