package fusedlocation;

import android.app.PendingIntent;
import android.location.Location;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import locationapi.GeofenceListRequest;
import locationapi.GeofenceRequest;
import locationapi.SettingsCheckRequest;

/**
 * Writes each request into a parcel and sends it under a fixed transaction code. The write order
 * in each parcel must match the order the service reads.
 */
public final class GoogleLocationManagerServiceProxy extends BinderProxyBase implements GoogleLocationManagerService {
    GoogleLocationManagerServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IGoogleLocationManagerService");
    }

    @Override
    public final void addGeofences(GeofenceRequest request, PendingIntent pendingIntent, com.google.android.gms.common.api.internal.h_2 callback) throws RemoteException {
        Parcel data = createParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeParcelable(data, pendingIntent);
        ParcelHelper.writeBinder(data, callback);
        // These codes must match the service's numbering. Changing one sends the call to a
        // different method.
        transact(72, data);
    }

    @Override
    public final void removeGeofences(PendingIntent pendingIntent, com.google.android.gms.common.api.internal.h_2 callback) throws RemoteException {
        Parcel data = createParcel();
        ParcelHelper.writeParcelable(data, pendingIntent);
        ParcelHelper.writeBinder(data, callback);
        transact(73, data);
    }

    @Override
    public final Location getLastLocation(String packageName) {
        Parcel data = createParcel();
        data.writeString(packageName);
        // This is the only call here that waits for a reply. The reply parcel is recycled once the
        // location has been read from it.
        Parcel reply = transactWithReply(21, data);
        Location location = ParcelHelper.readParcelable(reply, Location.CREATOR);
        reply.recycle();
        return location;
    }

    @Override
    public final void updateLocationRequest(LocationRequestUpdate update) throws RemoteException {
        Parcel data = createParcel();
        ParcelHelper.writeParcelable(data, update);
        transact(59, data);
    }

    @Override
    public final void checkLocationSettings(SettingsCheckRequest request, SettingsCallback settingsCallback, String tag) throws RemoteException {
        Parcel data = createParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeBinder(data, settingsCallback);
        // The tag goes last, as a plain string after the callback binder.
        data.writeString(tag);
        transact(63, data);
    }

    @Override
    public final void sendLocationUpdatesRequest(LocationUpdatesRequest request) throws RemoteException {
        Parcel data = createParcel();
        ParcelHelper.writeParcelable(data, request);
        transact(75, data);
    }

    @Override
    public final void addGeofencesWithCallback(GeofenceListRequest request, PendingIntent pendingIntent, GeofencerCallback geofencerCallback) throws RemoteException {
        Parcel data = createParcel();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeParcelable(data, pendingIntent);
        ParcelHelper.writeBinder(data, geofencerCallback);
        transact(57, data);
    }

    @Override
    public final void setMockMode(boolean enabled) throws RemoteException {
        Parcel data = createParcel();
        ParcelHelper.writeBoolean(data, enabled);
        transact(12, data);
    }
}
