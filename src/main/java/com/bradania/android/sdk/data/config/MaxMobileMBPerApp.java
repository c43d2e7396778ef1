package com.bradania.android.sdk.data.config;

/**
 * limit is a boxed Long and may be null, so unboxing it without a check throws
 * NullPointerException. appId may also be null.
 */
public class MaxMobileMBPerApp {

    @ya.a_2
    @ya.c_2("appId")
    private String appId;
    @ya.a_2
    @ya.c_2("limit")
    private Long limit;

    public String getAppId() {
        return appId;
    }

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
