package fusedlocation;

import android.os.IInterface;

import locationapi.SettingsCheckResult;

/**
 * Binder interface through which the service delivers a settings-check result.
 */
public interface SettingsCallback extends IInterface {
    void onLocationSettingsResult(SettingsCheckResult locationSettingsResult);
}
