/*
 * Top-level Gson mapping of a server list response, pairing a ClientInfo with a list of
 * ServerTarget entries; targets stays null unless the JSON supplies them.
 */
package com.bradania.android.sdk.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServersResponse {

    @SerializedName("client")
    @Expose
    private ClientInfo client;

    @SerializedName("targets")
    @Expose
    private List<ServerTarget> targets = null;

    public List<ServerTarget> getTargets() {
        return targets;
    }

    public ClientInfo getClient() {
        return client;
    }

}
