/*
 * Is the root of the JSON configuration. It holds the global numbers, the jobs, the settings and
 * per-app mobile data limits, all read by Gson. One extra value, countryCode, is set in code and
 * not from JSON. List and object fields stay null when their key is absent, while the numeric
 * fields default to 0.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Config {

    @Expose
    @SerializedName("version")
    private long version;
    @Expose
    @SerializedName("lastModified")
    private long lastModified;
    @Expose
    @SerializedName("checkInterval")
    private long checkInterval;
    @Expose
    @SerializedName("maxMobileMB")
    private long maxMobileMB;
    /**
     * Defaults to false, so a config without "sendAdID" leaves it off.
     */
    @Expose
    @SerializedName("sendAdID")
    private boolean sendAdID = false;
    @Expose
    @SerializedName("jobs")
    private List<Job> jobs = null;
    @Expose
    @SerializedName("settings")
    private Settings settings = null;
    @Expose
    @SerializedName("maxMobileMBPerApp")
    private List<MaxMobileMBPerApp> maxMobileMBPerApp = null;

    String countryCode = null;

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Upper-cases only non-empty codes, so "de" is stored as "DE", while null and "" are stored
     * unchanged. toUpperCase follows the default locale.
     */
    public void setCountryCode(String countryCode) {
        if (countryCode != null && !countryCode.isEmpty()) {
            countryCode = countryCode.toUpperCase();
        }
        this.countryCode = countryCode;
    }

    public long getCheckInterval() {
        return checkInterval;
    }

    public List<Job> getJobs() {
        return jobs;
    }

    public long getMaxMobileMB() {
        return maxMobileMB;
    }

    /** The mobile-data budget (MB) that passive measurements may use. */
    public long getPassiveMeasurementLimit() {
        return maxMobileMB;
    }

    public boolean getSendAdID() { return sendAdID; }

    public Settings getSettings() { return settings; }

    public List<MaxMobileMBPerApp> getMaxMobileMBPerApp() { return maxMobileMBPerApp;}

    @Override
    public String toString() {
        return "Config{" +
                "version=" + version +
                ", lastModified=" + lastModified +
                ", checkInterval=" + checkInterval +
                ", maxMobileMB=" + maxMobileMB +
                ", sendAdID=" + sendAdID +
                ", jobs=" + jobs +
                ", settings=" + settings +
                ", maxMobileMBPerApp=" + maxMobileMBPerApp +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }
}
