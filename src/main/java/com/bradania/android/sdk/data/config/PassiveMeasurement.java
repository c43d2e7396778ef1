/*
 * Holds passive measurement settings that apply only to the apps named in appIds. Each getter
 * returns the configured value only when that value is present and the running app's package name
 * is listed. Otherwise it returns a built-in default, or null for the two collection-time values.
 * Every getter needs a Context so it can run the app check.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.content.Context;

import java.util.List;

public class PassiveMeasurement {

    @Expose
    @SerializedName("minValidLocationAccuracy")
    private Integer minValidLocationAccuracy;

    @Expose
    @SerializedName("maxValidLocationTime")
    private Integer maxValidLocationTime;

    @Expose
    @SerializedName("useMLS")
    private Integer useMLS;

    @Expose
    @SerializedName("maxWorkerSessionTime")
    private Integer maxWorkerSessionTime;

    @Expose
    @SerializedName("maxWorkerSessionTimeInCharging")
    private Integer maxWorkerSessionTimeInCharging;

    @Expose
    @SerializedName("appIds")
    private List<String> appIds;

    @Expose
    @SerializedName("throughputPercentLimitForActiveTests")
    private Integer throughputPercentLimitForActiveTests;

    @Expose
    @SerializedName("throughputPercentLimitForNonActiveTests")
    private Integer throughputPercentLimitForNonActiveTests;

    @Expose
    @SerializedName("sendThroughputDetailResults")
    private Integer sendThroughputDetailResults;

    @Expose
    @SerializedName("expectedCollectionTimeSec")
    private Integer expectedCollectionTimeSec;

    @Expose
    @SerializedName("maxCollectionTimeSec")
    private Integer maxCollectionTimeSec;

    /**
     * Returns false for an absent or empty list, so without "appIds" every getter falls back to
     * its default.
     */
    private boolean matchesApp(Context context) {
        if (getAppIds() == null || getAppIds().isEmpty()) {
            return false;
        }

        String packageName = context.getApplicationContext().getPackageName();
        for (String appId : getAppIds()) {
            if (appId != null && appId.contentEquals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null, not a number, when the value is unset or the app is not listed. Callers must
     * handle null before unboxing. getMaxCollectionTimeSec behaves the same way.
     */
    public Integer getExpectedCollectionTimeSec(Context context) {
        if (expectedCollectionTimeSec != null && matchesApp(context)) {
            return expectedCollectionTimeSec;
        } else {
            return null;
        }
    }

    public List<String> getAppIds() {
        return appIds;
    }

    public Integer getMaxCollectionTimeSec(Context context) {
        if (maxCollectionTimeSec != null && matchesApp(context)) {
            return maxCollectionTimeSec;
        } else {
            return null;
        }
    }

    /**
     * Falls back to 30. For example, with maxValidLocationTime=60 and appIds=["x"], the app "x"
     * gets 60 and the app "y" gets 30.
     */
    public int getMaxValidLocationTime(Context context) {
        if (maxValidLocationTime != null && matchesApp(context)) {
            return maxValidLocationTime;
        } else {
            return 30;
        }
    }

    /**
     * Falls back to 9 * 60 = 540. The charging variant below uses the same default.
     */
    public int getMaxWorkerSessionTime(Context context) {
        if (maxWorkerSessionTime != null && matchesApp(context)) {
            return maxWorkerSessionTime;
        } else {
            return 9 * 60;
        }
    }

    public int getMaxWorkerSessionTimeInCharging(Context context) {
        if (maxWorkerSessionTimeInCharging != null && matchesApp(context)) {
            return maxWorkerSessionTimeInCharging;
        } else {
            return 9 * 60;
        }
    }

    /**
     * Both throughput percent limits fall back to 30.
     */
    public int getThroughputPercentLimitForNonActiveTests(Context context) {
        if (throughputPercentLimitForNonActiveTests != null && matchesApp(context)) {
            return throughputPercentLimitForNonActiveTests;
        } else {
            return 30;
        }
    }

    public int getThroughputPercentLimitForActiveTests(Context context) {
        if (throughputPercentLimitForActiveTests != null && matchesApp(context)) {
            return throughputPercentLimitForActiveTests;
        } else {
            return 30;
        }
    }

    /**
     * Falls back to 1.
     */
    public int getSendThroughputDetailResults(Context context) {
        if (sendThroughputDetailResults != null && matchesApp(context)) {
            return sendThroughputDetailResults;
        } else {
            return 1;
        }
    }

    @Override
    public String toString() {
        // Prints only the first six settings, not the throughput or collection-time values.
        return "PassiveMeasurement{" +
                "minValidLocationAccuracy=" + minValidLocationAccuracy +
                ", maxValidLocationTime=" + maxValidLocationTime +
                ", useMLS=" + useMLS +
                ", maxWorkerSessionTime=" + maxWorkerSessionTime +
                ", maxWorkerSessionTimeInCharging=" + maxWorkerSessionTimeInCharging +
                ", appIds=" + appIds +
                '}';
    }
}
