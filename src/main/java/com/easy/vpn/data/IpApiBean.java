package com.easy.vpn.data;

public class IpApiBean {
    /**
     * ip starts as an empty string, while isp stays null until something sets it.
     */
    private String ip = "";
    private String isp;

    public String getIp() {
        return ip;
    }

    public String getIsp() {
        return isp;
    }
}
