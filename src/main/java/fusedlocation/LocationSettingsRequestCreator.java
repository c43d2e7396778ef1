package fusedlocation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import locationapi.LocationSettingsOptions;
import safeparcel.ParcelReader;
import shared.ClientInfo;

public final class LocationSettingsRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        // Absent fields keep the shared defaults rather than null. Only the tag defaults to null.
        LocationSettingsOptions settings = LocationSettingsRequest.DEFAULT_SETTINGS;
        List clients = LocationSettingsRequest.EMPTY_CLIENTS;
        String tag = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                settings = ParcelReader.readParcelable(parcel, header, LocationSettingsOptions.CREATOR);
            } else if (fieldId == 2) {
                clients = ParcelReader.readTypedList(parcel, header, ClientInfo.CREATOR);
            } else if (fieldId != 3) {
                // Unknown ids are skipped, so extra fields do not break reading.
                ParcelReader.skipField(parcel, header);
            } else {
                tag = ParcelReader.readString(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new LocationSettingsRequest(settings, clients, tag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new LocationSettingsRequest[size];
    }
}
