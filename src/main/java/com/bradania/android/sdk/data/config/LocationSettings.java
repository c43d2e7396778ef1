/*
 * Gson-mapped location settings whose values apply only to apps listed in appIds. The
 * Context-taking getters call matchesApp, which compares this application's package name with each
 * entry, and fall back to fixed defaults when a value is missing or the app is not listed.
 * toString prints the three tuning fields but not appIds.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.content.Context;

import java.util.List;

/**
 * Each getter returns the configured value only when it is set and the package is in appIds.
 * Otherwise it returns a fixed default: accuracy 100, time 60 * 1000 = 60000 ms, type "SC_MAIN".
 */
public class LocationSettings {

    @Expose
    @SerializedName("minValidAccuracy")
    private Integer minValidAccuracy;

    @Expose
    @SerializedName("maxValidTimeMs")
    private Integer maxValidTimeMs;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("appIds")
    private List<String> appIds;

    /**
     * A null or empty appIds list returns false, so an unscoped config never overrides the
     * defaults. Null entries are skipped, and matching is exact and case-sensitive: "com.a.b" does
     * not match "com.a.b.debug".
     */
    private boolean matchesApp(Context context) {
        if (getAppIds() == null || getAppIds().isEmpty()) {
            return false;
        }

        // The application context's package name is used, so any Context from the same app gives
        // the same answer.
        String packageName = context.getApplicationContext().getPackageName();
        for (String appId : getAppIds()) {
            if (appId != null && appId.contentEquals(packageName)) {
                return true;
            }
        }

        return false;
    }

    public int getMinValidAccuracy(Context context) {
        if (minValidAccuracy != null && matchesApp(context)) {
            return minValidAccuracy;
        } else {
            return 100;
        }
    }

    public List<String> getAppIds() {
        return appIds;
    }

    /**
     * Declared Integer but never returns null, because the default fills the gap.
     */
    public Integer getMaxValidTimeMs(Context context) {
        if (maxValidTimeMs != null && matchesApp(context)) {
            return maxValidTimeMs;
        } else {
            return 60 * 1000;
        }
    }

    public String getProviderName(Context context) {
        if (type != null && matchesApp(context)) {
            return type;
        } else {
            return "SC_MAIN";
        }
    }

    @Override
    public String toString() {
        return "LocationHelper{" +
                "minValidAccuracy=" + minValidAccuracy +
                ", maxValidTimeMs=" + maxValidTimeMs +
                ", type='" + type + '\'' +
                '}';
    }
}
