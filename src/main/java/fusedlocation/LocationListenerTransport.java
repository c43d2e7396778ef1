package fusedlocation;

import android.location.Location;

import locationapi.LocationChangeListener;
import locationapi.LocationListenerStub;

/**
 * Forwards location changes to its listener holder as LocationNotifier objects.
 */
final class LocationListenerTransport extends LocationListenerStub {
    private com.google.android.gms.common.api.internal.k_2<LocationChangeListener> listenerKey;

    LocationListenerTransport() {
    }

    @Override
    public final synchronized void onLocationChanged(Location location) {
        this.listenerKey.c(new LocationNotifier(this, location));
    }
}
