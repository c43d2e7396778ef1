/*
 * Gson model for one entry of ServerBean's "servers" array. It is also used as a list row through
 * MultiItemEntity and can be passed around as Serializable. Connection details come from JSON. The
 * connection state and ping are local fields: Gson leaves their defaults alone when the JSON lacks
 * those keys, and callers update them through setPing and setConnectionState.
 */
package com.easy.vpn.vpn.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Server implements MultiItemEntity, Serializable {
    @Expose(deserialize = false, serialize = false)
    public static final int TYPE_LEVEL_SERVER = 1;
    /**
     * Sentinel ping value; it equals the initial value of ping, so a server whose ping was never
     * set compares equal to UNPINGED.
     */
    @Expose(deserialize = false, serialize = false)
    public static final int UNPINGED = 100000;
    /**
     * The JSON key is spelled "alisa_name" and differs from the field name, so changing the key
     * here breaks parsing while renaming the field does not.
     */
    @SerializedName("alisa_name")
    private String aliasName;
    @Expose
    private String ca;
    /**
     * connNumByip, load and srate are boxed Longs, so a missing key gives null and unboxing it
     * throws NullPointerException.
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
    /**
     * The class has an implicit no-argument constructor, so Gson runs these initializers and a
     * freshly parsed server starts UNATTEMPTED with ping 100000.
     */
    @Expose(deserialize = false, serialize = false)
    private ConnectionState connectionState = ConnectionState.UNATTEMPTED;
    @Expose(deserialize = false, serialize = false)
    private int ping = 100000;
    @Expose
    private String seeds;
    @Expose
    private Long srate;

    public enum ConnectionState {
        UNATTEMPTED,
        FAILED,
        SUCCESS
    }

    public String getAliasName() {
        return this.aliasName;
    }

    public String getCa() {
        return this.ca;
    }

    public Long getConnNumByip() {
        return this.connNumByip;
    }

    public ConnectionState getConnectionState() {
        return this.connectionState;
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

    @Override // com.chad.library.adapter.base.entity.MultiItemEntity
    public int getItemType() {
        // Returns the literal 1, equal to TYPE_LEVEL_SERVER, so the multi-type adapter treats
        // every Server as the same row type.
        return 1;
    }

    public Long getLoad() {
        return this.load;
    }

    public int getPing() {
        return this.ping;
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

    public void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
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

    public void setPing(int ping) {
        this.ping = ping;
    }

    public void setSeeds(String seeds) {
        this.seeds = seeds;
    }

    public void setSrate(Long srate) {
        this.srate = srate;
    }
}
