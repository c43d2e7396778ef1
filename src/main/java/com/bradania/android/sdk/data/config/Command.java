/*
 * Holds one command definition from the JSON config, read by Gson through the @Expose fields and
 * exposed only through getters. Job lists these commands.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Command {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("command")
    private String command;

    @Expose
    @SerializedName("connectionType")
    private String connectionType;

    /**
     * count and the two interval fields are primitive longs, so an absent key reads as 0, and
     * runInRoaming reads as false. A caller cannot tell a missing value from an explicit zero or
     * false.
     */
    @Expose
    @SerializedName("count")
    private long count;

    @Expose
    @SerializedName("areaInterval")
    private long areaInterval;

    @Expose
    @SerializedName("gridInterval")
    private long gridInterval;

    @Expose
    @SerializedName("runInRoaming")
    private boolean runInRoaming;

    public String getId() {
        return id;
    }

    public String getCommand() {
        return command;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public long getCount() {
        return count;
    }

    public long getAreaInterval() {
        return areaInterval;
    }

    public long getGridInterval() {
        return gridInterval;
    }

    public boolean getRunInRoaming() { return runInRoaming;}

    @Override
    public String toString() {
        return "Command{" +
                "id='" + id + '\'' +
                ", command='" + command + '\'' +
                ", connectionType='" + connectionType + '\'' +
                ", count=" + count +
                ", areaInterval=" + areaInterval +
                ", gridInterval=" + gridInterval +
                ", runInRoaming=" + runInRoaming +
                '}';
    }
}
