package fusedlocation;

import android.os.IBinder;

/**
 * Caller-side wrapper around a remote provider callback binder.
 */
public final class FusedLocationProviderCallbackProxy extends BinderProxyBase implements FusedLocationProviderCallback {
    FusedLocationProviderCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }
}
