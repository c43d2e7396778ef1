package fusedlocation;

import com.google.android.gms.common.api.Status;

import locationapi.GeofencingApis;
import results.ApiResult;

/**
 * A geofencing call whose failure result is the Status itself, with no wrapper.
 */
abstract class StatusResultCall extends GeofencingApis.GeofencingCall {
    public StatusResultCall(com.google.android.gms.common.api.d_2 apiClient) {
        super(apiClient);
    }

    @Override
    public ApiResult createFailedResult(Status status) {
        return status;
    }
}
