/*
 * Holds the debug section of the config: a list of DebugCommand entries and a sendUniqueID string,
 * both read from JSON and both null when their key is absent.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DebugConfig {

    @Expose
    @SerializedName("debugCommands")
    private List<DebugCommand> debugCommands;

    @Expose
    @SerializedName("sendUniqueID")
    private String sendUniqueID;

    public List<DebugCommand> getDebugCommands() {
        return debugCommands;
    }

    public String getSendUniqueID() {
        return sendUniqueID;
    }
}
