/*
 * Gson holder for one test's error counters, serialized under snake_case keys and filled only
 * through setters.
 */
package com.bradania.android.sdk.measure.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestErrors {

    /**
     * The counters are boxed Integers, so one that is never set stays null and is omitted by
     * default Gson rather than written as 0.
     */
    @SerializedName("timeouts")
    @Expose
    private Integer timeouts;

    @SerializedName("invalid_packets")
    @Expose
    private Integer invalidPackets;

    @SerializedName("tcp_errors")
    @Expose
    private Integer tcpErrors;

    @SerializedName("out_of_order")
    @Expose
    private Integer outOfOrder;

    @SerializedName("udp_errors")
    @Expose
    private Integer udpErrors;

    public void setTimeouts(Integer timeouts) {
        this.timeouts = timeouts;
    }

    public void setInvalidPackets(Integer invalidPackets) {
        this.invalidPackets = invalidPackets;
    }

    public void setTcpErrors(Integer tcpErrors) {
        this.tcpErrors = tcpErrors;
    }

    public void setUdpErrors(Integer udpErrors) {
        this.udpErrors = udpErrors;
    }

    public void setOutOfOrder(Integer outOfOrder) {
        this.outOfOrder = outOfOrder;
    }
}
