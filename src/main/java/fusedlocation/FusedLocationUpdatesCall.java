package fusedlocation;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import locationapi.LocationApis;
import locationapi.SettingsCheckRequest;
import locationapi.SettingsCheckResult;
import results.ApiResult;

/**
 * Runs a location settings check against the connected client.
 */
final class FusedLocationUpdatesCall extends LocationApis.LocationCall {
    private final SettingsCheckRequest request;
    private final String tag;

    FusedLocationUpdatesCall(FusedLocationApiImpl fusedLocationApiImpl, com.google.android.gms.common.api.d_2 apiClient, SettingsCheckRequest settingsRequest, String tag) {
        super(apiClient);
        this.request = settingsRequest;
        this.tag = null;
    }

    @Override
    public final ApiResult createFailedResult(Status status) {
        return new SettingsCheckResult(status);
    }

    /**
     * The client passed in must be a LocationServiceClient, or the cast throws.
     */
    @Override
    protected final void doExecute(com.google.android.gms.common.api.a_2.b_2 client) throws RemoteException {
        ((LocationServiceClient) client).checkLocationSettings(this.request, this, this.tag);
    }
}
