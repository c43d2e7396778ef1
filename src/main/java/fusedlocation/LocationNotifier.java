package fusedlocation;

import android.location.Location;

import locationapi.LocationChangeListener;

/**
 * Delivers one Location to a LocationChangeListener. The listener must be of that type, or the
 * cast throws.
 */
final class LocationNotifier implements com.google.android.gms.common.api.internal.k_2.b_2 {
    private final Location location;

    LocationNotifier(LocationListenerTransport locationListenerTransport, Location location) {
        this.location = location;
    }

    @Override
    public final void a(Object listener) {
        ((LocationChangeListener) listener).onLocationChanged(this.location);
    }

    @Override
    public final void b() {
    }
}
