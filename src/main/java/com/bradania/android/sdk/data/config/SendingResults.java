/*
 * Holds a results URL that applies only to the apps listed in appIds. It mirrors GetServers, and
 * the URL is released only to a listed app.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.content.Context;

import java.util.List;

public class SendingResults {

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("appIds")
    private List<String> appIds;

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
     * Returns null when appIds is absent or empty or does not contain the running app's package
     * name. Callers must treat null as "no URL for this app".
     */
    public String getUrl(Context context) {
        if (matchesApp(context)) {
            return url;
        } else {
            return null;
        }
    }

    public List<String> getAppIds() {
        return appIds;
    }

    @Override
    public String toString() {
        return "SendingResults{" +
                "url='" + url + '\'' +
                ", appIds=" + appIds +
                '}';
    }
}
