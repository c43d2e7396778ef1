/*
 * One Gson-mapped target of a server list response: its url string and a nested ServerLocation,
 * each null when absent.
 */
package com.bradania.android.sdk.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerTarget {

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("location")
    @Expose
    private ServerLocation location;

    public String getUrl() {
        return url;
    }

    public ServerLocation getLocation() {
        return location;
    }

}
