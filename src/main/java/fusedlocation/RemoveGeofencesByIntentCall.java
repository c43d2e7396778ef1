package fusedlocation;

import android.app.PendingIntent;
import android.os.RemoteException;

/**
 * Removes geofences by PendingIntent. The call itself is the callback argument, and failure yields
 * a bare Status.
 */
final class RemoveGeofencesByIntentCall extends StatusResultCall {
    private final PendingIntent pendingIntent;

    RemoveGeofencesByIntentCall(GeofencingApiImpl geofencingApiImpl, com.google.android.gms.common.api.d_2 apiClient, PendingIntent intent) {
        super(apiClient);
        this.pendingIntent = intent;
    }

    @Override
    protected final void doExecute(com.google.android.gms.common.api.a_2.b_2 client) throws RemoteException {
        ((LocationServiceClient) client).removeGeofences(this.pendingIntent, this);
    }
}
