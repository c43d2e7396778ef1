/*
 * Gson data holder describing the measuring device, its location and its network connection. It
 * has setters only, so it is filled in and then serialized, with each field written under the
 * PascalCase key in its SerializedName.
 */
package com.bradania.android.sdk.measure.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProbeInfo {

    @SerializedName("Latitude")
    @Expose
    private Float latitude;

    @SerializedName("GeolocationAccuracy")
    @Expose
    private Integer geolocationAccuracy;

    @SerializedName("CityName")
    @Expose
    private String cityName;

    @SerializedName("Longitude")
    @Expose
    private Float longitude;

    @SerializedName("ConnectionType")
    @Expose
    private String connectionType;

    @SerializedName("CountryCode")
    @Expose
    private String countryCode;

    @SerializedName("DNSResolver")
    @Expose
    private String dnsResolver;

    @SerializedName("IPAddress")
    @Expose
    private String ipAddress;

    @SerializedName("Platform")
    @Expose
    private String platform;

    @SerializedName("ProbeID")
    @Expose
    private String probeId;

    @SerializedName("Version")
    @Expose
    private String version;

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public void setGeolocationAccuracy(Integer geolocationAccuracy) {
        this.geolocationAccuracy = geolocationAccuracy;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDnsResolver(String dnsResolver) {
        this.dnsResolver = dnsResolver;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProbeId(String probeId) {
        this.probeId = probeId;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
