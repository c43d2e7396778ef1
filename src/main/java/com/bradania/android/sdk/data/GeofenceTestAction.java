/*
 * Carries one geofence test record (job id, grid index, command id and a timestamp) that Gson can
 * read or write as JSON. The fields are set once through the constructor and exposed only through
 * getters.
 */
package com.bradania.android.sdk.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeofenceTestAction {

    /**
     * The JSON keys are short aliases ("idJ", "gInd", "idC", "t"), so any payload built by hand
     * must use these keys, not the Java field names.
     */
    @Expose
    @SerializedName("idJ")
    private String idJob;
    @Expose
    @SerializedName("gInd")
    private String gridIndex;
    @Expose
    @SerializedName("idC")
    private String idCommand;
    @Expose
    @SerializedName("t")
    private long timestamp;

    /**
     * Gson uses this constructor when deserializing and then fills the fields from the JSON keys.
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
