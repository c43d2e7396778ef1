/*
 * Holds a URL that applies only to the apps listed in appIds. getUrl returns that URL only when
 * the running app's package name is in the list.
 */
package com.bradania.android.sdk.data.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.content.Context;

import java.util.List;

public class GetServers {

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("appIds")
    private List<String> appIds;

    /**
     * Returns false for an absent or empty list, so a config without "appIds" gives every app a
     * null URL.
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

    public String getUrl(Context context) {
        if (matchesApp(context)) {
            return url;
        }
        return null;
    }

    public List<String> getAppIds() {
        return appIds;
    }

    @Override
    public String toString() {
        return "GetServers{" +
                "url='" + url + '\'' +
                ", appIds=" + appIds +
                '}';
    }
}
