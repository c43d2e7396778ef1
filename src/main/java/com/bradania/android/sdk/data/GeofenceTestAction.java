package com.bradania.android.sdk.data;

/**
 * Record of one command for a job at a grid index. There are no setters, so values change only
 * through the four-argument constructor.
 */
public class GeofenceTestAction {

    @ya.a_2
    @ya.c_2("idJ")
    private String idJob;
    @ya.a_2
    @ya.c_2("gInd")
    private String gridIndex;
    @ya.a_2
    @ya.c_2("idC")
    private String idCommand;
    @ya.a_2
    @ya.c_2("t")
    private long timestamp;

    /**
     * Leaves all three strings null and timestamp 0.
     */
    public GeofenceTestAction() {
    }

    public GeofenceTestAction(String idJob, String gridIndex, String idCommand, long timestamp) {
        this.idJob = idJob;
        this.gridIndex = gridIndex;
        this.idCommand = idCommand;
        this.timestamp = timestamp;
    }

    public String getIdJob() { return idJob; }

    public String getGridIndex() { return gridIndex; }

    public long getTimestamp() { return timestamp; }

    public String getIdCommand() { return idCommand; }

    @Override
    public String toString() {
        return "GeofenceTestAction{" +
                "idJob='" + idJob + '\'' +
                ", gridIndex='" + gridIndex + '\'' +
                ", idCommand='" + idCommand + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
