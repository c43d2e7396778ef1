package com.bradania.android.sdk.network.location;

import android.location.Location;

/**
 * Receives one location fix, or the reason there is none.
 */
public interface LocationCallback {
    void onLocation(Location location);

    void onError(String errorMsg);
}
