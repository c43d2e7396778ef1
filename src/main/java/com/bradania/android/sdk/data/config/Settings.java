/*
 * Gson target for the top-level settings JSON. Each @SerializedName key maps one section object or
 * value, and the getters return the sections as they were parsed, with no defaults filled in.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped top-level settings. Any section absent from the JSON stays null, so callers must
 * null-check the getters.
 */
public class Settings {

    @SerializedName("passiveMeasurement")
    @Expose
    private PassiveMeasurement passiveMeasurement;
    @SerializedName("getServers")
    @Expose
    private GetServers getServers;
    /**
     * The JSON key is locationHelper while the getter is getLocationSettings, so renaming the
     * field or getter must keep the key string as it is.
     */
    @SerializedName("locationHelper")
    @Expose
    private LocationSettings locationHelper;
    @SerializedName("sendingResults")
    @Expose
    private SendingResults sendingResults;
    @SerializedName("debug")
    @Expose
    private DebugConfig debug;
    @SerializedName("foregroundModeInterval")
    @Expose
    private Integer foregroundModeInterval;
    @SerializedName("general")
    @Expose
    private GeneralSettings general;

    public PassiveMeasurement getPassiveMeasurement() {
        return passiveMeasurement;
    }

    public GetServers getGetServers() {
        return getServers;
    }

    public LocationSettings getLocationSettings() {
        return locationHelper;
    }

    public SendingResults getSendingResults() {
        return sendingResults;
    }

    public DebugConfig getDebug() {
        return debug;
    }

    public GeneralSettings getGeneral() {
        return general;
    }

    /**
     * general is not included in this output.
     */
    @Override
    public String toString() {
        // Null sections print as "null" through string concatenation, and nested sections print
        // through their own toString.
        return "Settings{" +
                "passiveMeasurement=" + passiveMeasurement +
                ", getServers=" + getServers +
                ", locationHelper=" + locationHelper +
                ", sendingResults=" + sendingResults +
                ", foregroundModeInterval=" + foregroundModeInterval +
                ", debug=" + debug +
                '}';
    }
}
