package com.bradania.android.sdk.worker;

/**
 * How the passive service gets its location and whether its collection time is used up.
 */
public class PassiveSettings {
    public boolean forceLocation;
    public boolean maxTimeReached;
}
