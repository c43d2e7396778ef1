package fusedlocation;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import locationapi.LocationCallbackStub;
import locationapi.LocationUpdateCallback;

/**
 * Wraps each result or availability event in a notifier and hands it to the listener holder.
 */
final class LocationCallbackTransport extends LocationCallbackStub {
    private final com.google.android.gms.common.api.internal.k_2<LocationUpdateCallback> listenerKey;

    LocationCallbackTransport(com.google.android.gms.common.api.internal.k_2<LocationUpdateCallback> listenerHolder) {
        this.listenerKey = listenerHolder;
    }

    /**
     * Synchronized, so it cannot overlap another synchronized call on this transport.
     */
    public final synchronized void unregister() {
        this.listenerKey.a();
    }

    @Override
    public final void onLocationResult(LocationResult locationResult) {
        this.listenerKey.c(new LocationResultNotifier(this, locationResult));
    }

    @Override
    public final void onLocationAvailability(LocationAvailability locationAvailability) {
        this.listenerKey.c(new LocationAvailabilityNotifier(this, locationAvailability));
    }
}
