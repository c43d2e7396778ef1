package fusedlocation;

import android.app.PendingIntent;
import android.os.RemoteException;

import locationapi.GeofenceRequest;

/**
 * Adds geofences tied to a PendingIntent. Failures surface as a bare Status.
 */
final class AddGeofencesCall extends StatusResultCall {
    private final GeofenceRequest geofencingRequest;
    private final PendingIntent pendingIntent;

    AddGeofencesCall(GeofencingApiImpl geofencingApiImpl, com.google.android.gms.common.api.d_2 apiClient, GeofenceRequest request, PendingIntent intent) {
        super(apiClient);
        this.geofencingRequest = request;
        this.pendingIntent = intent;
    }

    /**
     * The call itself goes along as the callback argument.
     */
    @Override
    protected final void doExecute(com.google.android.gms.common.api.a_2.b_2 client) throws RemoteException {
        ((LocationServiceClient) client).addGeofences(this.geofencingRequest, this.pendingIntent, this);
    }
}
