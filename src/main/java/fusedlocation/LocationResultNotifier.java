package fusedlocation;

import com.google.android.gms.location.LocationResult;

import locationapi.LocationUpdateCallback;

/**
 * Delivers one LocationResult to a LocationUpdateCallback. The listener must be of that type, or
 * the cast throws.
 */
final class LocationResultNotifier implements com.google.android.gms.common.api.internal.k_2.b_2 {
    private final LocationResult result;

    LocationResultNotifier(LocationCallbackTransport locationCallbackTransport, LocationResult locationResult) {
        this.result = locationResult;
    }

    @Override
    public final void a(Object listener) {
        ((LocationUpdateCallback) listener).onLocationResult(this.result);
    }

    @Override
    public final void b() {
    }
}
