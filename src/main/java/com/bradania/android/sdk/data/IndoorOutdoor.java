package com.bradania.android.sdk.data;

/**
 * Collects one set of readings (speed, Wi-Fi and cell signal levels, location provider and
 * accuracy, charging and Wi-Fi state, a timestamp and three AR values) for later output, mainly
 * through toString. Every field is a boxed type that starts as null, and null means "not
 * measured". A reading is filled piecemeal by setters, and only a few values can be read back
 * through getters.
 */
public class IndoorOutdoor {

    /**
     * A setter's name does not always match the field it writes. setWifiRssi writes wifiSignal,
     * setCellRssi writes cellRegRSSI, setLteRssi writes cellRegRSRP, setMaxCellRssi writes
     * cellMaxRSSI and setMaxLteRssi writes cellMaxRSRP.
     */
    Float speedAccuracyMetersPerSecond = null;
    Float speed = null;
    Integer wifiSignal = null;
    Integer cellRegRSSI = null;
    Integer cellMaxRSSI = null;
    Integer cellRegRSRP = null;
    Integer cellMaxRSRP = null;
    String locationProvider = null;
    Float locationAccuracy = null;
    Integer wifiFrequency = null;
    Boolean isCharging = null;
    Boolean isWifiConnected = null;
    Boolean isWifi5Ghz = null;
    Long timestamp = null;
    Integer ARActivityType = null;
    Integer ARTransitionType = null;
    Long ARElapsedRealTimeNanos = null;

    /**
     * Returns a Boolean that may be null. Using it directly in a condition such as if
     * (x.isCharging()) auto-unboxes it and throws NullPointerException when the value was never
     * set.
     */
    public Boolean isCharging() {
        return isCharging;
    }

    public void setCharging(Boolean isCharging) {
        this.isCharging = isCharging;
    }

    public void setSpeedAccuracy(Float speedAccuracyMetersPerSecond) {
        this.speedAccuracyMetersPerSecond = speedAccuracyMetersPerSecond;
    }

    public void setActivityType(Integer ARActivityType) {
        this.ARActivityType = ARActivityType;
    }

    public void setElapsedRealtimeNanos(Long ARElapsedRealTimeNanos) {
        this.ARElapsedRealTimeNanos = ARElapsedRealTimeNanos;
    }

    public void setLocationProvider(String locationProvider) {
        this.locationProvider = locationProvider;
    }

    public Boolean isWifiConnected() {
        return isWifiConnected;
    }

    public void setWifiConnected(Boolean isWifiConnected) {
        this.isWifiConnected = isWifiConnected;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public void setTransitionType(Integer ARTransitionType) {
        this.ARTransitionType = ARTransitionType;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getActivityType() {
        return ARActivityType;
    }

    public void setWifi5Ghz(Boolean isWifi5Ghz) {
        this.isWifi5Ghz = isWifi5Ghz;
    }

    public void setLocationAccuracy(Float locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public void setWifiRssi(Integer wifiSignal) {
        this.wifiSignal = wifiSignal;
    }

    public Float getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setCellRssi(Integer cellRegRSSI) {
        this.cellRegRSSI = cellRegRSSI;
    }

    public Boolean isWifi5Ghz() {
        return isWifi5Ghz;
    }

    public void setLteRssi(Integer cellRegRSRP) {
        this.cellRegRSRP = cellRegRSRP;
    }

    public void setWifiFrequency(Integer wifiFrequency) {
        this.wifiFrequency = wifiFrequency;
    }

    public void setMaxCellRssi(Integer cellMaxRSSI) {
        this.cellMaxRSSI = cellMaxRSSI;
    }

    public void setMaxLteRssi(Integer cellMaxRSRP) {
        this.cellMaxRSRP = cellMaxRSRP;
    }

    @Override
    public String toString() {
        // Unset fields print as "null". Some labels differ from the field names: locationProvider
        // prints as gpsProvider, locationAccuracy as gpsAccuracy, and the AR fields carry an "AR_"
        // prefix. Anything that parses this text must use the printed labels.
        return "IndoorOutdoor{" +
                "speedAccuracyMetersPerSecond=" + speedAccuracyMetersPerSecond +
                ", speed=" + speed +
                ", wifiSignal=" + wifiSignal +
                ", cellRegRSSI=" + cellRegRSSI +
                ", cellMaxRSSI=" + cellMaxRSSI +
                ", cellRegRSRP=" + cellRegRSRP +
                ", cellMaxRSRP=" + cellMaxRSRP +
                ", gpsProvider='" + locationProvider + '\'' +
                ", gpsAccuracy=" + locationAccuracy +
                ", wifiFrequency=" + wifiFrequency +
                ", isCharging=" + isCharging +
                ", isWifiConnected=" + isWifiConnected +
                ", isWifi5Ghz=" + isWifi5Ghz +
                ", timestamp=" + timestamp +
                ", AR_activityType=" + ARActivityType +
                ", AR_transitionType=" + ARTransitionType +
                ", AR_elapsedRealTimeNanos=" + ARElapsedRealTimeNanos +
                '}';
    }
}
