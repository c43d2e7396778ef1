/*
 * Targets a debug command at particular apps and devices, using two id lists read from JSON. A
 * command applies to a device only when both match checks pass. The two checks treat an absent
 * list in opposite ways.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.content.Context;

import com.bradania.android.sdk.metadata.ConfigProvider;

import java.util.Arrays;
import java.util.List;

public class DebugCommand {

    @Expose
    @SerializedName("appIds")
    private List<String> appIds = null;

    @Expose
    @SerializedName("uniqueIds")
    private List<String> uniqueIds = null;

    public List<String> getAppIds() {
        return appIds;
    }

    /**
     * An absent or empty appIds list matches no app, unlike matchesUniqueId. Otherwise the app's
     * package name must equal one entry exactly, and null entries are skipped.
     */
    public boolean matchesApp(Context context) {
        if (getAppIds() == null || getAppIds().isEmpty()) {
            return false;
        }

        String packageName = context.getApplicationContext().getPackageName();
        for (String appId : getAppIds()) {
            if (appId != null && appId.contentEquals(packageName)) {
                return true;
            }
        }

        return false;
    }

    public List<String> getUniqueIds() {
        return uniqueIds;
    }

    // A missing or empty list matches every device
    public boolean matchesUniqueId(Context context) {
        if (getUniqueIds() == null || getUniqueIds().isEmpty()) {
            return true;
        }

        // Compares the device id from ConfigProvider against each entry, skipping null entries.
        // The first exact match returns true.
        String uniqueId = ConfigProvider.getInstance(context).getUniqueId();

        for (String uniqueIdConf : getUniqueIds()) {
            if (uniqueIdConf != null && uniqueIdConf.contentEquals(uniqueId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        // Wraps each list in a one-element array before printing, so ["a", "b"] prints as "[[a,
        // b]]" and a null list prints as "[null]".
        return "DebugCmd{" +
                "appIds=" + Arrays.toString(new List[]{appIds}) +
                ", uniqueIds=" + Arrays.toString(new List[]{uniqueIds}) +
                '}';
    }
}
