/*
 * Pairs an app id with a Long value read from the "appId" and "value" JSON keys. GeneralSettings
 * looks these entries up by app id.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlarmWakeupIntervalPerApp {

    @Expose
    @SerializedName("appId")
    private String appId;
    @Expose
    @SerializedName("value")
    private Long value;

    public String getAppId() {
        return appId;
    }

    /**
     * Yields null when the JSON has no "value" key, so callers that unbox this value must check
     * for null first.
     */
    public Long getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "AlarmWakeupIntervalPerApp{" +
                "appId='" + appId + '\'' +
                ", value=" + value +
                '}';
    }
}
