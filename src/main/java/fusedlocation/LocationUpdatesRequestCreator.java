package fusedlocation;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import safeparcel.ParcelReader;

public final class LocationUpdatesRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        LocationSettingsRequest locationSettingsRequest = null;
        IBinder listenerBinder = null;
        IBinder callbackBinder = null;
        // A missing version field reads as 1, not 0.
        int version = 1;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                version = ParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                locationSettingsRequest = ParcelReader.readParcelable(parcel, header, LocationSettingsRequest.CREATOR);
            } else if (fieldId == 3) {
                listenerBinder = ParcelReader.readBinder(parcel, header);
            } else if (fieldId != 4) {
                ParcelReader.skipField(parcel, header);
            } else {
                callbackBinder = ParcelReader.readBinder(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The binders are passed raw. The constructor chooses a local callback or a proxy.
        return new LocationUpdatesRequest(version, locationSettingsRequest, listenerBinder, callbackBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationUpdatesRequest[size];
    }
}
