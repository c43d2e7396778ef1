/*
 * Holds an IP and a country; country defaults to empty, ip to null.
 */
package com.easy.vpn.data;

public class IpInfo {
    private String country = "";
    private String ip;

    public String getIp() {
        return ip;
    }

    public String getCountry() {
        return country;
    }
}
