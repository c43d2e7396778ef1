package fusedlocation;

import android.app.PendingIntent;
import android.os.IInterface;

/**
 * Results from the service for geofence add and remove, each with a status code.
 */
public interface GeofencerCallback extends IInterface {
    void onAddGeofencesResult(int statusCode, String[] requestIds);

    void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);

    void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] requestIds);
}
