package com.easy.vpn.vpn.data;

import json.JsonExpose;
import json.JsonName;

/**
 * This class uses the same JSON keys as Server but has no ping or connection state. It is neither
 * Serializable nor an adapter item, so it cannot stand in for a Server. connNumByip, load and
 * srate are boxed Long fields with no default, so check them for null before unboxing.
 */
public class StreamServer {
    @JsonName("alisa_name")
    private String alisaName;
    @JsonExpose
    private String ca;
    @JsonName("conn_num_byip")
    private Long connNumByip;
    @JsonExpose
    private String country;
    @JsonName("country_name")
    private String countryName;
    @JsonExpose
    private String enpass;
    @JsonExpose
    private String host;
    @JsonExpose
    private String info;
    @JsonExpose
    private Long load;
    @JsonExpose
    private String seeds;
    @JsonExpose
    private Long srate;

    public String getAlisaName() {
        return this.alisaName;
    }

    public String getCa() {
        return this.ca;
    }

    public Long getConnNumByip() {
        return this.connNumByip;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public String getEnpass() {
        return this.enpass;
    }

    public String getHost() {
        return this.host;
    }

    public String getInfo() {
        return this.info;
    }

    public Long getLoad() {
        return this.load;
    }

    public String getSeeds() {
        return this.seeds;
    }

    public Long getSrate() {
        return this.srate;
    }

    public void setAlisaName(String alisaName) {
        this.alisaName = alisaName;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public void setConnNumByip(Long connNumByip) {
        this.connNumByip = connNumByip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setEnpass(String enpass) {
        this.enpass = enpass;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLoad(Long load) {
        this.load = load;
    }

    public void setSeeds(String seeds) {
        this.seeds = seeds;
    }

    public void setSrate(Long srate) {
        this.srate = srate;
    }
}
