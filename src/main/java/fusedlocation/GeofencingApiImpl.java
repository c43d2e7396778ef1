package fusedlocation;

import android.app.PendingIntent;

import com.google.android.gms.common.api.Status;

import locationapi.GeofenceOperations;
import locationapi.GeofenceRequest;
import results.PendingApiResult;

/**
 * Builds geofence calls and queues them through the client's b(). Results come back as a Status.
 */
public final class GeofencingApiImpl implements GeofenceOperations {
    @Override
    public final PendingApiResult<Status> addGeofences(com.google.android.gms.common.api.d_2 apiClient, GeofenceRequest request, PendingIntent pendingIntent) {
        return apiClient.b(new AddGeofencesCall(this, apiClient, request, pendingIntent));
    }

    @Override
    public final PendingApiResult<Status> removeGeofences(com.google.android.gms.common.api.d_2 apiClient, PendingIntent pendingIntent) {
        return apiClient.b(new RemoveGeofencesByIntentCall(this, apiClient, pendingIntent));
    }
}
