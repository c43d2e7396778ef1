package com.bradania.android.sdk.config2;

import com.google.gson.annotations.SerializedName;

/**
 * A measurement test server of the measurement config.
 */
public class TestServer {
    @SerializedName("Host")
    public String host;
    @SerializedName("Port")
    public int port;
    @SerializedName("Protocol")
    public String protocol;
    @SerializedName("City")
    public String city;
}
