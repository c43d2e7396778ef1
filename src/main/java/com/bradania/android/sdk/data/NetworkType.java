/*
 * Sorts a raw network type code into one of four categories or -1. It uses SdkUtils checks tried
 * in a fixed order, so the first check that matches decides the category. Instances are then
 * compared by category alone.
 */
package com.bradania.android.sdk.data;

import com.bradania.android.sdk.metadata.SdkUtils;

public class NetworkType {
    private int type;

    // Maps the raw network type to a category: 0..3 for the known kinds, -1 otherwise
    public NetworkType(int networkType) {
        if (SdkUtils.isWifi(networkType)) {
            type = 0;
        } else if (SdkUtils.isMobile(networkType)) {
            type = 1;
        } else if (SdkUtils.isEthernet(networkType)) {
            type = 2;
        } else if (SdkUtils.isBluetooth(networkType)) {
            type = 3;
        } else {
            type = -1;
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Yields false for null. Two types that both fell through to -1 count as the same type.
     */
    public boolean isSameType(NetworkType networkType) {
        return networkType != null && this.type == networkType.getType();
    }
}
