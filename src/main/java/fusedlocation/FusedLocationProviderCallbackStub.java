package fusedlocation;

import android.os.Parcel;

/**
 * Receiving end of IFusedLocationProviderCallback. The descriptor must be the same string the
 * proxy uses.
 */
public abstract class FusedLocationProviderCallbackStub extends BinderStub implements FusedLocationProviderCallback {
    public FusedLocationProviderCallbackStub() {
        super("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
        // Only transaction code 1 is handled: it carries the callback result.
        if (code != 1) {
            return false;
        }
        onLocationResult(ParcelHelper.readParcelable(parcel, ProviderCallbackResult.CREATOR));
        return true;
    }
}
