package com.bradania.android.sdk.data.config;

/**
 * There are no setters. An unassigned area has latitude 0, longitude 0 and radius 0.
 */
public class CircleArea {

    @ya.a_2
    @ya.c_2("latitude")
    private double latitude;

    @ya.a_2
    @ya.c_2("longitude")
    private double longitude;

    @ya.a_2
    @ya.c_2("radius")
    private long radius;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getRadius() {
        return radius;
    }
}
