/*
 * Pairs an app id with a mobile data limit, read from the "appId" and "limit" JSON keys. Config
 * holds a list of these.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MaxMobileMBPerApp {

    @Expose
    @SerializedName("appId")
    private String appId;
    @Expose
    @SerializedName("limit")
    private Long limit;

    public String getAppId() {
        return appId;
    }

    /**
     * Yields null when "limit" is absent, so check for null before unboxing.
     */
    public Long getLimit() {
        return limit;
    }

    @Override
    public String toString() {
        return "MaxMobileMBPerApp{" +
                "appId='" + appId + '\'' +
                ", limit=" + limit +
                '}';
    }
}
