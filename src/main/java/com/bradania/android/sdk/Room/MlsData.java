package com.bradania.android.sdk.Room;

/**
 * A cached location (table MLSData): the lookup key and the location text.
 */
public class MlsData {
    public String key;
    public String loc;
}
