package com.bradania.android.sdk.measure.model;

/**
 * Device and network details sent with a result. Its keys are capitalised, unlike the lower-case
 * keys of the other models, so the annotation strings must match exactly. Unset fields stay null.
 */
public class ProbeInfo {

    /**
     * Float keeps about 7 significant digits, roughly a metre at typical coordinate values.
     */
    @ya.c_2("Latitude")
    @ya.a_2
    private Float latitude;

    @ya.c_2("GeolocationAccuracy")
    @ya.a_2
    private Integer geolocationAccuracy;

    @ya.c_2("CityName")
    @ya.a_2
    private String cityName;

    @ya.c_2("Longitude")
    @ya.a_2
    private Float longitude;

    @ya.c_2("ConnectionType")
    @ya.a_2
    private String connectionType;

    @ya.c_2("CountryCode")
    @ya.a_2
    private String countryCode;

    @ya.c_2("DNSResolver")
    @ya.a_2
    private String dnsResolver;

    @ya.c_2("IPAddress")
    @ya.a_2
    private String ipAddress;

    @ya.c_2("Platform")
    @ya.a_2
    private String platform;

    @ya.c_2("ProbeID")
    @ya.a_2
    private String probeId;

    @ya.c_2("Version")
    @ya.a_2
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
