package fusedlocation;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IInterface;
import android.os.RemoteException;

import locationapi.GeofenceListRequest;
import locationapi.GeofenceRequest;
import locationapi.SettingsCheckRequest;

/**
 * Remote location service interface. The proxy fixes each method's transaction code. Only
 * getLastLocation waits for a reply.
 */
public interface GoogleLocationManagerService extends IInterface {
    void addGeofences(GeofenceRequest request, PendingIntent pendingIntent, com.google.android.gms.common.api.internal.h_2 callback) throws RemoteException;

    void addGeofencesWithCallback(GeofenceListRequest request, PendingIntent pendingIntent, GeofencerCallback geofencerCallback) throws RemoteException;

    void checkLocationSettings(SettingsCheckRequest request, SettingsCallback settingsCallback, String tag) throws RemoteException;

    /**
     * Unlike the other methods, this one declares no RemoteException.
     */
    Location getLastLocation(String packageName);

    void removeGeofences(PendingIntent pendingIntent, com.google.android.gms.common.api.internal.h_2 callback) throws RemoteException;

    void sendLocationUpdatesRequest(LocationUpdatesRequest request) throws RemoteException;

    void setMockMode(boolean enabled) throws RemoteException;

    void updateLocationRequest(LocationRequestUpdate update) throws RemoteException;
}
