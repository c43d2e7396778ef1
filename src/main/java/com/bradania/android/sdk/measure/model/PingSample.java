package com.bradania.android.sdk.measure.model;

/**
 * One UDP probe: when it was sent, when its echo came back (0 while none) and the reply code.
 */
public class PingSample {
    public long sentMillis;
    public long sentNanos;
    public long receivedNanos;
    public short code;
}
