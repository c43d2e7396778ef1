/*
 * Holds one activity transition: the activity code, the transition code and an elapsed-realtime
 * timestamp in nanoseconds.
 */
package com.bradania.android.sdk.data;

/**
 * The last activity transition reported by activity recognition.
 */
public class TestState {
    public int activityType;
    public int transitionType;
    public long elapsedRealTimeNanos;

    public TestState(int activityType, int transitionType, long elapsedRealTimeNanos) {
        this.activityType = activityType;
        this.transitionType = transitionType;
        this.elapsedRealTimeNanos = elapsedRealTimeNanos;
    }
}
