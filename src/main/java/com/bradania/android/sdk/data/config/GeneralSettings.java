/*
 * Holds per-app settings read from JSON: wake-up interval entries and two lists of app ids for
 * which config or passive features are turned off. Each lookup scans its list for an exact id
 * match. An absent or empty list means nothing is disabled and no interval is set.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeneralSettings {

    @Expose
    @SerializedName("alarmWakeupIntervalPerApp")
    private List<AlarmWakeupIntervalPerApp> alarmWakeupIntervalPerApp;

    @Expose
    @SerializedName("configDisabledPerApp")
    private List<String> configDisabledPerApp;
    @Expose
    @SerializedName("passiveDisabledPerApp")
    private List<String> passiveDisabledPerApp;

    /**
     * appId must not be null, because contentEquals is called on it. A null entry in the list is
     * skipped. For example, with ["a", null, "b"], "b" gives true and "c" gives false.
     */
    public boolean isConfigDisabledForApp(String appId) {
        if (configDisabledPerApp == null || configDisabledPerApp.isEmpty()) {
            return false;
        }
        for (String disabledAppId : configDisabledPerApp) {
            if (disabledAppId != null && appId.contentEquals(disabledAppId)) return true;
        }
        return false;
    }

    public boolean isPassiveDisabledForApp(String appId) {
        if (passiveDisabledPerApp == null || passiveDisabledPerApp.isEmpty()) {
            return false;
        }
        for (String disabledAppId : passiveDisabledPerApp) {
            if (disabledAppId != null && appId.contentEquals(disabledAppId)) return true;
        }
        return false;
    }

    /**
     * Returns the first entry whose appId exactly matches, so a later duplicate for the same app
     * is never used. It skips null entries and entries without an appId. Yields null when no entry
     * matches, and appId must be non-null.
     */
    public AlarmWakeupIntervalPerApp getAlarmWakeupIntervalForApp(String appId) {
        if (this.alarmWakeupIntervalPerApp == null || this.alarmWakeupIntervalPerApp.isEmpty()) {
            return null;
        }
        for (AlarmWakeupIntervalPerApp alarmWakeupIntervalPerApp : this.alarmWakeupIntervalPerApp) {
            if (alarmWakeupIntervalPerApp != null
                    && alarmWakeupIntervalPerApp.getAppId() != null
                    && appId.contentEquals(alarmWakeupIntervalPerApp.getAppId())) {
                return alarmWakeupIntervalPerApp;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints only the wake-up interval list, not the two disabled lists.
        return "General{" +
                "alarmWakeupIntervalPerApp=" + alarmWakeupIntervalPerApp +
                '}';
    }
}
