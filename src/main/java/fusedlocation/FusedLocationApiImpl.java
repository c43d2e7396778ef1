package fusedlocation;

import locationapi.SettingsCheckRequest;
import locationapi.SettingsCheckResult;
import locationapi.SettingsClientApi;
import results.PendingApiResult;

public final class FusedLocationApiImpl implements SettingsClientApi {
    /**
     * Queues a settings check. On failure the call builds a SettingsCheckResult, not a bare
     * Status.
     */
    @Override
    public final PendingApiResult<SettingsCheckResult> checkLocationSettings(com.google.android.gms.common.api.d_2 apiClient, SettingsCheckRequest request) {
        return apiClient.a(new FusedLocationUpdatesCall(this, apiClient, request, null));
    }
}
