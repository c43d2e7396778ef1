package fusedlocation;

import com.google.android.gms.location.LocationAvailability;

import locationapi.LocationUpdateCallback;

/**
 * Delivers one LocationAvailability to a LocationUpdateCallback. The listener must be of that
 * type, or the cast throws.
 */
final class LocationAvailabilityNotifier implements com.google.android.gms.common.api.internal.k_2.b_2 {
    private final LocationAvailability availability;

    LocationAvailabilityNotifier(LocationCallbackTransport locationCallbackTransport, LocationAvailability locationAvailability) {
        this.availability = locationAvailability;
    }

    @Override
    public final void a(Object listener) {
        ((LocationUpdateCallback) listener).onLocationAvailability(this.availability);
    }

    @Override
    public final void b() {
    }
}
