package com.bradania.android.sdk.data.config;

/**
 * The numeric fields and runInRoaming are primitives with no setters. When never assigned they
 * read 0 and false, which cannot be told apart from an explicit 0 or false. The string fields may
 * be null.
 */
public class Command {

    @ya.a_2
    @ya.c_2("id")
    private String id;

    @ya.a_2
    @ya.c_2("command")
    private String command;

    @ya.a_2
    @ya.c_2("connectionType")
    private String connectionType;

    @ya.a_2
    @ya.c_2("count")
    private long count;

    @ya.a_2
    @ya.c_2("areaInterval")
    private long areaInterval;

    @ya.a_2
    @ya.c_2("gridInterval")
    private long gridInterval;

    @ya.a_2
    @ya.c_2("runInRoaming")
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
