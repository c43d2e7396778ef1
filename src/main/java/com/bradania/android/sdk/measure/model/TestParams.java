package com.bradania.android.sdk.measure.model;

/**
 * Test settings as sent with a result. Only the protocol can be read back. Fields left unset stay
 * null, not zero.
 */
public class TestParams {

    @ya.c_2("protocol")
    @ya.a_2
    private String protocol;

    @ya.c_2("duration")
    @ya.a_2
    private Integer duration;

    @ya.c_2("rate")
    @ya.a_2
    private Integer rate;

    @ya.c_2("timeout")
    @ya.a_2
    private Integer timeout;

    @ya.c_2("payload_size")
    @ya.a_2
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
