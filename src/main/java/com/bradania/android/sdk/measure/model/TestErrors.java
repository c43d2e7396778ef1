package com.bradania.android.sdk.measure.model;

/**
 * Error counts sent with a test. There are setters only, so a counter that is never set stays null
 * rather than 0.
 */
public class TestErrors {

    @ya.c_2("timeouts")
    @ya.a_2
    private Integer timeouts;

    @ya.c_2("invalid_packets")
    @ya.a_2
    private Integer invalidPackets;

    @ya.c_2("tcp_errors")
    @ya.a_2
    private Integer tcpErrors;

    @ya.c_2("out_of_order")
    @ya.a_2
    private Integer outOfOrder;

    @ya.c_2("udp_errors")
    @ya.a_2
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
