package com.bradania.android.sdk.network.location;

/**
 * A source of location fixes: continuous updates every intervalMs, or a single fix.
 */
public interface LocationProvider {
    void startLocationRequest(long intervalMs, LocationCallback callback);

    void requestLocation(LocationCallback callback);

    void stop();
}
