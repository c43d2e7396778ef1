/*
 * Returns the device's model name as the build properties report it.
 */
package device;

import android.os.Build;

public class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }
}
