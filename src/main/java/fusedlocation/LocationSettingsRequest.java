package fusedlocation;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import locationapi.LocationSettingsOptions;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;
import shared.ClientInfo;
import shared.ObjectHelper;

/**
 * Parcelable settings request. Field ids 1 to 3 must match the ones LocationSettingsRequestCreator
 * reads.
 */
public final class LocationSettingsRequest extends ParcelableBase {
    public static final Parcelable.Creator<LocationSettingsRequest> CREATOR = new LocationSettingsRequestCreator();
    /**
     * These are the defaults the creator keeps when a field is absent. The empty client list is
     * immutable.
     */
    static final LocationSettingsOptions DEFAULT_SETTINGS = new LocationSettingsOptions();
    static final List<ClientInfo> EMPTY_CLIENTS = Collections.emptyList();
    private List<ClientInfo> clientIdentities;
    private LocationSettingsOptions locationSettings;
    private String tag;

    LocationSettingsRequest(LocationSettingsOptions settings, List<ClientInfo> clients, String tag) {
        this.locationSettings = settings;
        this.clientIdentities = clients;
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof LocationSettingsRequest)) {
            return false;
        }
        LocationSettingsRequest locationSettingsRequest = (LocationSettingsRequest) obj;
        return ObjectHelper.equal(this.locationSettings, locationSettingsRequest.locationSettings) && ObjectHelper.equal(this.clientIdentities, locationSettingsRequest.clientIdentities) && ObjectHelper.equal(this.tag, locationSettingsRequest.tag);
    }

    @Override
    public final int hashCode() {
        // Hashes only the settings. equals also compares them, so objects that are equal still
        // hash equal.
        return this.locationSettings.hashCode();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeParcelable(parcel, 1, this.locationSettings, flags, false);
        ParcelWriter.writeTypedList(parcel, 2, this.clientIdentities, false);
        ParcelWriter.writeString(parcel, 3, this.tag, false);
        ParcelWriter.finishObject(parcel, start);
    }
}
