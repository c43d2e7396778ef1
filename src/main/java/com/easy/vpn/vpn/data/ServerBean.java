/*
 * Gson root for the server configuration response. It gathers three server lists, the nested
 * AdsConfig, Auto and Protocol objects, and scalar settings. Keys given through @SerializedName
 * use snake_case names that differ from the fields, while the remaining fields match their JSON
 * key by name. Besides plain accessors, getServersByCountryName returns a sorted copy of the main
 * server list and leaves the parsed one in its original order.
 */
package com.easy.vpn.vpn.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerBean {
    @SerializedName("ads_config")
    private AdsConfig adsConfig;
    @Expose
    private Long appsflyer;
    @Expose
    private Auto auto;
    @SerializedName("fastest_location")
    private String fastestLocation;
    /**
     * Boxed Long fields such as minVersion and pingTimeout stay null when their key is absent, so
     * callers must check before unboxing.
     */
    @SerializedName("min_version")
    private Long minVersion;
    @SerializedName("next_api")
    private String nextApi;
    @Expose
    private Long ping;
    @SerializedName("ping_timeout")
    private Long pingTimeout;
    @Expose
    private Protocol protocol;
    @Expose
    private List<Server> servers;
    @SerializedName("set_location")
    private Long setLocation;
    @SerializedName("stream_servers")
    private List<StreamServer> streamServers;
    @Expose
    private List<Long> tcp;
    @Expose
    private List<Long> udp;
    @SerializedName("vip_servers")
    private List<VipServer> vipServers;
    /**
     * Static, so Gson never reads or writes it; the value "ALL" matches the "ALL" key in Auto and
     * Protocol.
     */
    @Expose(deserialize = false, serialize = false)
    public static final String FASTEST_LOCATION_ALL = "ALL";

    public AdsConfig getAdsConfig() {
        return this.adsConfig;
    }

    public Long getAppsflyer() {
        return this.appsflyer;
    }

    public Auto getAuto() {
        return this.auto;
    }

    public String getFastestLocation() {
        return this.fastestLocation;
    }

    public Long getMinVersion() {
        return this.minVersion;
    }

    public String getNextApi() {
        return this.nextApi;
    }

    public Long getPing() {
        return this.ping;
    }

    public Long getPingTimeout() {
        return this.pingTimeout;
    }

    public Protocol getProtocol() {
        return this.protocol;
    }

    public List<Server> getServers() {
        return this.servers;
    }

    // Returns a copy of the server list sorted by country name.
    public List<Server> getServersByCountryName() {
        // Copying before sorting keeps the list returned by getServers in its parsed order. The
        // copy is shallow, so both lists share the same Server objects. servers must be non-null,
        // since the ArrayList constructor throws NullPointerException otherwise.
        List<Server> servers = new ArrayList<>(this.servers);
        // String.compareTo orders by UTF-16 code units and is case-sensitive, so "Zambia" sorts
        // before "albania". A null countryName on either side throws NullPointerException.
        // Collections.sort is stable, so servers with equal country names keep their original
        // relative order.
        Collections.sort(servers, (s1, s2) -> {
            return s1.getCountryName().compareTo(s2.getCountryName());
        });
        return servers;
    }

    public Long getSetLocation() {
        return this.setLocation;
    }

    public List<StreamServer> getStreamServers() {
        return this.streamServers;
    }

    public List<Long> getTcp() {
        return this.tcp;
    }

    public List<Long> getUdp() {
        return this.udp;
    }

    public List<VipServer> getVipServers() {
        return this.vipServers;
    }

    public void setAdsConfig(AdsConfig adsConfig) {
        this.adsConfig = adsConfig;
    }

    public void setAppsflyer(Long appsflyer) {
        this.appsflyer = appsflyer;
    }

    public void setAuto(Auto auto) {
        this.auto = auto;
    }

    public void setFastestLocation(String fastestLocation) {
        this.fastestLocation = fastestLocation;
    }

    public void setMinVersion(Long minVersion) {
        this.minVersion = minVersion;
    }

    public void setNextApi(String nextApi) {
        this.nextApi = nextApi;
    }

    public void setPing(Long ping) {
        this.ping = ping;
    }

    public void setPingTimeout(Long pingTimeout) {
        this.pingTimeout = pingTimeout;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public void setServers(List<Server> servers) {
        this.servers = servers;
    }

    public void setSetLocation(Long setLocation) {
        this.setLocation = setLocation;
    }

    public void setStreamServers(List<StreamServer> streamServers) {
        this.streamServers = streamServers;
    }

    public void setTcp(List<Long> tcp) {
        this.tcp = tcp;
    }

    public void setUdp(List<Long> udp) {
        this.udp = udp;
    }

    public void setVipServers(List<VipServer> vipServers) {
        this.vipServers = vipServers;
    }
}
