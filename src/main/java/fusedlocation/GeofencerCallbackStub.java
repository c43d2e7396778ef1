package fusedlocation;

import android.app.PendingIntent;
import android.os.Parcel;

public abstract class GeofencerCallbackStub extends BinderStub implements GeofencerCallback {
    public GeofencerCallbackStub() {
        super("com.google.android.gms.location.internal.IGeofencerCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // Codes 1, 2 and 3 map to add, remove-by-ids and remove-by-intent. Each one reads the
        // status int first.
        if (code == 1) {
            onAddGeofencesResult(parcel.readInt(), parcel.createStringArray());
        } else if (code == 2) {
            onRemoveGeofencesByRequestIdsResult(parcel.readInt(), parcel.createStringArray());
        } else if (code != 3) {
            return false;
        } else {
            onRemoveGeofencesByPendingIntentResult(parcel.readInt(), ParcelHelper.readParcelable(parcel, PendingIntent.CREATOR));
        }
        return true;
    }
}
