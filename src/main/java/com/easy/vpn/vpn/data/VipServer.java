/*
 * Gson model for one entry of ServerBean's "vip_servers" array. It has the same JSON keys and
 * field names as Server and StreamServer but none of Server's ping, connection state, item type or
 * Serializable support. Values arrive only through Gson or the setters, and a key missing from the
 * JSON leaves its field null.
 */
package com.easy.vpn.vpn.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VipServer {
    /**
     * The JSON key is spelled "alisa_name", so the annotation string must match the server exactly
     * even though the field is named aliasName.
     */
    @SerializedName("alisa_name")
    private String aliasName;
    @Expose
    private String ca;
    /**
     * connNumByip, load and srate are boxed Longs, so their getters return null for missing keys,
     * and unboxing that result throws NullPointerException.
     */
    @SerializedName("conn_num_byip")
    private Long connNumByip;
    @Expose
    private String country;
    @SerializedName("country_name")
    private String countryName;
    @Expose
    private String enpass;
    @Expose
    private String host;
    @Expose
    private String info;
    @Expose
    private Long load;
    @Expose
    private String seeds;
    @Expose
    private Long srate;

    public String getAliasName() {
        return this.aliasName;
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

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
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
