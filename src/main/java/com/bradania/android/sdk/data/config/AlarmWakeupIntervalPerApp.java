package com.bradania.android.sdk.data.config;

/**
 * Either field may be null. GeneralSettings skips entries whose appId is null, and value is boxed,
 * so check it before unboxing.
 */
public class AlarmWakeupIntervalPerApp {

    @ya.a_2
    @ya.c_2("appId")
    private String appId;
    @ya.a_2
    @ya.c_2("value")
    private Long value;

    public String getAppId() {
        return appId;
    }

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
