/*
 * Gson holder for the settings a test ran with, serialized under snake_case keys. Protocol is the
 * only field with a getter; the rest are set and then serialized.
 */
package com.bradania.android.sdk.measure.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestParams {

    @SerializedName("protocol")
    @Expose
    private String protocol;

    @SerializedName("duration")
    @Expose
    private Integer duration;

    @SerializedName("rate")
    @Expose
    private Integer rate;

    /**
     * Stored exactly as given, with no unit conversion in this class.
     */
    @SerializedName("timeout")
    @Expose
    private Integer timeout;

    @SerializedName("payload_size")
    @Expose
    private Integer payloadSize;

    public String getProtocol() {
        return protocol;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public void setPayloadSize(Integer payloadSize) {
        this.payloadSize = payloadSize;
    }

}
