package com.bradania.android.sdk.data.config;

import java.util.List;

public class Config {

    @ya.a_2
    @ya.c_2("version")
    private long version;
    @ya.a_2
    @ya.c_2("lastModified")
    private long lastModified;
    @ya.a_2
    @ya.c_2("checkInterval")
    private long checkInterval;
    @ya.a_2
    @ya.c_2("maxMobileMB")
    private long maxMobileMB;
    /**
     * sendAdID defaults to false. The list and settings fields default to null, so check getJobs,
     * getSettings and getMaxMobileMBPerApp before iterating.
     */
    @ya.a_2
    @ya.c_2("sendAdID")
    private boolean sendAdID = false;
    @ya.a_2
    @ya.c_2("jobs")
    private List<Job> jobs = null;
    @ya.a_2
    @ya.c_2("settings")
    private Settings2 settings = null;
    @ya.a_2
    @ya.c_2("maxMobileMBPerApp")
    private List<MaxMobileMBPerApp> maxMobileMBPerApp = null;

    /**
     * Unlike the other fields, countryCode has no annotations. It is filled only through
     * setCountryCode.
     */
    String countryCode = null;

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Upper-cases a non-empty code, so "de" is stored as "DE". Null and "" are stored unchanged.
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

    public boolean getSendAdID() { return sendAdID; }

    public Settings2 getSettings() { return settings; }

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
