/*
 * Holds measurement settings that Gson reads from JSON: two server lists, plus roaming, ping,
 * thread, timing and sampling values. Field initializers supply the defaults when a key is absent
 * from the JSON. Most getters substitute the same defaults again when a field ends up null, for
 * example after an explicit JSON null.
 */
package com.bradania.android.sdk.config2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MeasurementConfig {

    /**
     * Both lists start empty rather than null, so callers can iterate them when the JSON omits the
     * key; an explicit null in the JSON still replaces them.
     */
    @SerializedName("SimServers")
    @Expose
    private List<TestServer> simServers = new ArrayList<>();

    @SerializedName("WifiServers")
    @Expose
    private List<TestServer> wifiServers = new ArrayList<>();

    @SerializedName("UseRoaming")
    @Expose
    private Boolean useRoaming = false;

    @SerializedName("PingCount")
    @Expose
    private Integer pingCount = 3;

    @SerializedName("DownloadThreads")
    @Expose
    private Integer downloadThreads = 3;

    @SerializedName("DownloadTime")
    @Expose
    private Integer downloadTime = 2500;

    @SerializedName("UploadThreads")
    @Expose
    private Integer uploadThreads = 3;

    @SerializedName("UploadTime")
    @Expose
    private Integer uploadTime = 2500;

    @SerializedName("\u0421onnectTimeout")
    @Expose
    private Integer connectTimeout = 10000;

    @SerializedName("SampleInterval")
    @Expose
    private Integer sampleInterval = 100;

    @SerializedName("DynamicThreads")
    @Expose
    private Boolean dynamicThreads = true;


    public List<TestServer> getSimServers() {
        return simServers;
    }

    public List<TestServer> getWifiServers() {
        return wifiServers;
    }

    public Boolean getUseRoaming() {
        return useRoaming != null ? useRoaming : false;
    }

    public Integer getPingCount() {
        return pingCount != null ? pingCount : 3;
    }

    public Integer getDownloadThreads() {
        return  downloadThreads != null ? downloadThreads : 3;
    }

    public Integer getDownloadTime() {
        return downloadTime != null ? downloadTime : 2500;
    }

    public Integer getUploadThreads() {
        return uploadThreads != null ? uploadThreads : 3;
    }

    public Integer getUploadTime() {
        return  uploadTime != null ? uploadTime : 2500;
    }

    /**
     * Unlike the other scalar getters, this returns the stored value with no fallback, so it
     * yields null if the JSON set the key to null.
     */
    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    public Integer getSampleInterval() {
        return sampleInterval != null ? sampleInterval : 100;
    }

    public Boolean getDynamicThreads() {
        return  dynamicThreads != null ? dynamicThreads : true;
    }

}
