package fusedlocation;

import android.os.Parcel;

import locationapi.SettingsCheckResult;

/**
 * Receiving end of ISettingsCallbacks. The descriptor must be the same string the sending side
 * uses.
 */
public abstract class SettingsCallbackStub extends BinderStub implements SettingsCallback {
    public SettingsCallbackStub() {
        super("com.google.android.gms.location.internal.ISettingsCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // Only transaction code 1 is handled: it carries the settings result.
        if (code != 1) {
            return false;
        }
        onLocationSettingsResult(ParcelHelper.readParcelable(parcel, SettingsCheckResult.CREATOR));
        return true;
    }
}
