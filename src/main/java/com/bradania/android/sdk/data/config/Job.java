/*
 * Describes one job from the JSON config: an id, a grid size, the apps and SDK versions it
 * targets, test and ignore areas, and its commands. Getters return the deserialized lists
 * themselves, which are null when the key is absent.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Job {

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Is a primitive, so it reads as 0 when "gridSize" is missing.
     */
    @Expose
    @SerializedName("gridSize")
    private long gridSize;

    @Expose
    @SerializedName("appIds")
    private List<String> appIds = null;

    @Expose
    @SerializedName("sdkVersions")
    private List<String> sdkVersions = null;

    @Expose
    @SerializedName("testAreas")
    private List<GeoCircle> testAreas = null;

    @Expose
    @SerializedName("ignoreAreas")
    private List<CircleArea> ignoreAreas = null;

    @Deprecated
    @Expose
    @SerializedName("actionBufferExpireTime")
    private long actionBufferExpireTime = 0;

    @Expose
    @SerializedName("commands")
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
