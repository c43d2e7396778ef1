/*
 * Builds the Gson-serialised location for server requests. It is filled either from the last known
 * device location or from coordinates the caller supplies. Both constructors get the country code
 * through LocationHelper and pass it null when no position is usable.
 */
package com.bradania.android.sdk.Public.Model;

import android.content.Context;

import com.bradania.android.sdk.metadata.LocationHelper;
import com.google.gson.annotations.SerializedName;

/**
 * The device location sent to the servers: coordinates when known and the country code.
 */
public class Location {
    @SerializedName("Latitude")
    public Float Latitude;
    @SerializedName("Longitude")
    public Float Longitude;
    @SerializedName("Accuracy")
    public Float Accuracy;
    @SerializedName("CountryCode")
    public String CountryCode;

    /** The last known device location, if any. */
    public Location(Context context) {
        // Without a fix the coordinates stay null, so Gson leaves them out by default, but a
        // country code is still requested.
        android.location.Location location = LocationHelper.getLastKnownLocation(context, false);
        if (location != null) {
            Latitude = (float) location.getLatitude();
            Longitude = (float) location.getLongitude();
            Accuracy = location.getAccuracy();
        }
        CountryCode = LocationHelper.getCountryCode(context, location);
    }

    public Location(Context context, float latitude, float longitude, Float accuracy) {
        Latitude = latitude;
        Longitude = longitude;
        Accuracy = accuracy;
        android.location.Location location = new android.location.Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A point at exactly 0,0 counts as no position, so the country code is resolved as if the
        // location were unknown.
        CountryCode = LocationHelper.getCountryCode(context, latitude == 0 && longitude == 0 ? null : location);
    }
}
