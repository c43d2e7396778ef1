/*
 * Describes a circle read from JSON as latitude, longitude and radius. The fields are primitives,
 * so a missing key leaves the value at 0, not null.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CircleArea {

    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("radius")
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
