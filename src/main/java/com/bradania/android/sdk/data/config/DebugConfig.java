package com.bradania.android.sdk.data.config;

import java.util.List;

/**
 * Both fields may be null. No defaults are applied.
 */
public class DebugConfig {

    @ya.a_2
    @ya.c_2("debugCommands")
    private List<DebugCommand> debugCommands;

    @ya.a_2
    @ya.c_2("sendUniqueID")
    private String sendUniqueID;

    public List<DebugCommand> getDebugCommands() {
        return debugCommands;
    }

    public String getSendUniqueID() {
        return sendUniqueID;
    }
}
