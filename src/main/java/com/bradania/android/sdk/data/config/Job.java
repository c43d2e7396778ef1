package com.bradania.android.sdk.data.config;

import java.util.List;

public class Job {

    @ya.a_2
    @ya.c_2("id")
    private String id;

    @ya.a_2
    @ya.c_2("gridSize")
    private long gridSize;

    @ya.a_2
    @ya.c_2("appIds")
    private List<String> appIds = null;

    @ya.a_2
    @ya.c_2("sdkVersions")
    private List<String> sdkVersions = null;

    /**
     * Test areas use GeoCircle, while ignore areas use CircleArea, so the two lists hold different
     * types.
     */
    @ya.a_2
    @ya.c_2("testAreas")
    private List<GeoCircle> testAreas = null;

    @ya.a_2
    @ya.c_2("ignoreAreas")
    private List<CircleArea> ignoreAreas = null;

    /**
     * This field has no getter, so nothing outside this class reads it.
     */
    @Deprecated
    @ya.a_2
    @ya.c_2("actionBufferExpireTime")
    private long actionBufferExpireTime = 0;

    /**
     * All list fields default to null. Check each one before iterating.
     */
    @ya.a_2
    @ya.c_2("commands")
    private List<Command> commands = null;

    public String getId() {
        return id;
    }

    public List<GeoCircle> getTestAreas() {
        return testAreas;
    }

    public List<CircleArea> getIgnoreAreas() {
        return ignoreAreas;
    }

    public long getGridSize() {
        return gridSize;
    }

    public List<Command> getCommands() {
        return commands;
    }

    public List<String> getAppIds() {
        return appIds;
    }

    public List<String> getSdkVersions() {
        return sdkVersions;
    }

}
