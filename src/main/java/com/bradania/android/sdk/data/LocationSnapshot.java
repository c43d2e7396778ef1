/*
 * Stores the five core values of an android.location.Location (latitude, longitude, accuracy,
 * provider, time) and converts them in both directions. Both conversions return null instead of
 * throwing when they cannot complete.
 */
package com.bradania.android.sdk.data;

import android.location.Location;

public class LocationSnapshot
{
    private Double latitude;

    private Double longitude;

    private Float accuracy;

    private String provider;

    private Long time;

    public LocationSnapshot(double latitude, double longitude, float accuracy, String provider, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.provider = provider;
        this.time = time;
    }

    /**
     * Returns null for a null location and also when any getter throws, because the exception is
     * swallowed. The caller therefore sees a failed copy the same way as a missing location.
     */
    public static LocationSnapshot fromLocation(Location location)
    {
        if (location == null) { return null; }

        try {
            return new LocationSnapshot(location.getLatitude(), location.getLongitude(), location.getAccuracy(),
                    location.getProvider(), location.getTime());
        } catch (Exception ignored) {}

        return null;
    }

    /**
     * Yields null if any stored value is null. The constructor fills the numeric fields from
     * primitives, so in practice a null provider is what causes this. The rebuilt Location carries
     * only these five values, and every other property keeps the Location default.
     */
    public Location toLocation() {
        try {
            if (latitude != null && longitude != null &&
                accuracy != null &&
                provider != null &&
                time != null) {

                Location location = new Location(provider);
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                location.setAccuracy(accuracy);
                location.setTime(time);

                return location;
            }
        } catch (Exception ignored) {}
        return null;
    }
}
