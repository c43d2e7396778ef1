package fusedlocation;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import locationapi.UpdateListener;
import locationapi.UpdateListenerStub;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

/**
 * Parcelable request carrying a version, an optional settings request and two optional binders.
 * Field ids must match LocationUpdatesRequestCreator.
 */
public final class LocationUpdatesRequest extends ParcelableBase {
    public static final Parcelable.Creator<LocationUpdatesRequest> CREATOR = new LocationUpdatesRequestCreator();
    private FusedLocationProviderCallback locationCallback;
    private LocationSettingsRequest request;
    private UpdateListener serviceCallback;
    private int version;

    LocationUpdatesRequest(int version, LocationSettingsRequest settingsRequest, IBinder listenerBinder, IBinder callbackBinder) {
        FusedLocationProviderCallback callback = null;
        this.version = version;
        this.request = settingsRequest;
        // A null binder stays null, so an absent listener goes back out as an absent binder.
        this.serviceCallback = listenerBinder == null ? null : UpdateListenerStub.asInterface(listenerBinder);
        if (callbackBinder != null) {
            // Prefer the local implementation when the binder lives in this process.
            IInterface localInterface = callbackBinder.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            // Otherwise the binder is wrapped in a proxy, so calls cross processes.
            callback = localInterface instanceof FusedLocationProviderCallback ? (FusedLocationProviderCallback) localInterface : new FusedLocationProviderCallbackProxy(callbackBinder);
        }
        this.locationCallback = callback;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 1, this.version);
        ParcelWriter.writeParcelable(parcel, 2, this.request, flags, false);
        UpdateListener listener = this.serviceCallback;
        IBinder callbackBinder = null;
        // A null interface is written as a null binder.
        ParcelWriter.writeBinder(parcel, 3, listener == null ? null : listener.asBinder(), false);
        FusedLocationProviderCallback callback = this.locationCallback;
        if (callback != null) {
            callbackBinder = callback.asBinder();
        }
        ParcelWriter.writeBinder(parcel, 4, callbackBinder, false);
        ParcelWriter.finishObject(parcel, start);
    }
}
