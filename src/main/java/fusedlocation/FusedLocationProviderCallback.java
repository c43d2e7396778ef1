package fusedlocation;

import android.os.IInterface;

/**
 * Binder interface through which the service calls back with a provider result.
 */
public interface FusedLocationProviderCallback extends IInterface {
    void onLocationResult(ProviderCallbackResult result);
}
