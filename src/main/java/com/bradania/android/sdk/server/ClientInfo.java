/*
 * Gson-mapped client entry of a server list response, exposing only its ip string.
 */
package com.bradania.android.sdk.server;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientInfo {

    @SerializedName("ip")
    @Expose
    private String ip;

    public String getIp() {
        return ip;
    }

}
