/*
 * Holds an IP lookup result; ip and countryCode default to empty strings, isp to null.
 */
package com.easy.vpn.data;

public class IpApiBean {
    private String ip = "";
    private String isp;
    private String countryCode = "";

    public String getIp() {
        return ip;
    }

    public String getIsp() {
        return isp;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
