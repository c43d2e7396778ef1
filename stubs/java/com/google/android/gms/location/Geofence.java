// Stand-in for Play services' Geofence (+Builder): a circular region with the transitions to report.
package com.google.android.gms.location;

import android.os.Bundle;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    int getTransitionTypes();

    long getExpirationTime();

    int getNotificationResponsiveness();

    int getLoiteringDelay();

    final class Builder {

        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private boolean hasRegion;
        private int transitionTypes;
        private long expirationDuration = Long.MIN_VALUE;
        private int responsiveness = 0;
        private int loiteringDelay = -1;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        /**
         * Latitude, longitude and radius are stored unchecked, while Play services rejects a
         * latitude outside -90..90, a longitude outside -180..180 and a radius that is not
         * positive.
         */
        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.hasRegion = true;
            return this;
        }

        public Builder setNotificationResponsiveness(int millis) {
            this.responsiveness = millis;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            this.expirationDuration = millis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setLoiteringDelay(int millis) {
            this.loiteringDelay = millis;
            return this;
        }

        public Geofence build() {
            if (requestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (transitionTypes == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            if ((transitionTypes & GEOFENCE_TRANSITION_DWELL) != 0 && loiteringDelay < 0) {
                throw new IllegalArgumentException("Non-negative loitering delay needs to be set when transition types include GEOFENCE_TRANSITION_DWELL.");
            }
            if (expirationDuration == Long.MIN_VALUE) {
                throw new IllegalArgumentException("Expiration not set.");
            }
            if (!hasRegion) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            long expirationTime = expirationDuration < 0 ? NEVER_EXPIRE
                    : android.os.SystemClock.elapsedRealtime() + expirationDuration;
            return new Region(requestId, latitude, longitude, radius, transitionTypes, expirationTime,
                    responsiveness, loiteringDelay);
        }

        /** The built geofence; it travels in a GeofencingEvent intent as a Bundle. */
        static final class Region implements Geofence {

            private final String requestId;
            private final double latitude;
            private final double longitude;
            private final float radius;
            private final int transitionTypes;
            private final long expirationTime;
            private final int responsiveness;
            private final int loiteringDelay;

            Region(String requestId, double latitude, double longitude, float radius, int transitionTypes,
                    long expirationTime, int responsiveness, int loiteringDelay) {
                this.requestId = requestId;
                this.latitude = latitude;
                this.longitude = longitude;
                this.radius = radius;
                this.transitionTypes = transitionTypes;
                this.expirationTime = expirationTime;
                this.responsiveness = responsiveness;
                this.loiteringDelay = loiteringDelay;
            }

            Bundle toBundle() {
                Bundle b = new Bundle();
                b.putString("requestId", requestId);
                b.putDouble("latitude", latitude);
                b.putDouble("longitude", longitude);
                b.putFloat("radius", radius);
                b.putInt("transitionTypes", transitionTypes);
                b.putLong("expirationTime", expirationTime);
                b.putInt("responsiveness", responsiveness);
                b.putInt("loiteringDelay", loiteringDelay);
                return b;
            }

            static Region fromBundle(Bundle b) {
                return new Region(b.getString("requestId"), b.getDouble("latitude"), b.getDouble("longitude"),
                        b.getFloat("radius"), b.getInt("transitionTypes"), b.getLong("expirationTime"),
                        b.getInt("responsiveness"), b.getInt("loiteringDelay"));
            }

            @Override
            public String getRequestId() {
                return requestId;
            }

            @Override
            public double getLatitude() {
                return latitude;
            }

            @Override
            public double getLongitude() {
                return longitude;
            }

            @Override
            public float getRadius() {
                return radius;
            }

            @Override
            public int getTransitionTypes() {
                return transitionTypes;
            }

            @Override
            public long getExpirationTime() {
                return expirationTime;
            }

            @Override
            public int getNotificationResponsiveness() {
                return responsiveness;
            }

            @Override
            public int getLoiteringDelay() {
                return loiteringDelay;
            }
        }
    }
}
