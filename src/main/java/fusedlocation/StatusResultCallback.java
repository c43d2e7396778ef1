package fusedlocation;

import com.google.android.gms.common.api.Status;

import locationapi.LocationApis;
import results.ApiResult;

/**
 * A location call whose failure result is the Status itself, with no wrapper result built.
 */
abstract class StatusResultCallback extends LocationApis.LocationCall {
    public StatusResultCallback(com.google.android.gms.common.api.d_2 apiClient) {
        super(apiClient);
    }

    @Override
    public ApiResult createFailedResult(Status status) {
        return status;
    }
}
