/*
 * Models a content-ads configuration that Gson reads from the app_status and ads_list keys. It
 * holds a status code plus a list of ContentAdsBean entries, and toString includes both for
 * logging.
 */
package com.free.ads.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentAdsConfig {

    /**
     * Values for appStatus. An absent app_status leaves the int at 0, which equals
     * APP_STATUS_NORMAL.
     */
    public static final int APP_STATUS_NORMAL = 0;
    public static final int APP_STATUS_PAUSED = 1;
    @SerializedName("app_status")
    private int appStatus;
    @SerializedName("ads_list")
    private List<ContentAdsBean> adsList;

    public List<ContentAdsBean> getAdsList() {
        return adsList;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAdsList(List<ContentAdsBean> adsList) {
        this.adsList = adsList;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }


    @Override
    public String toString() {
        return "ContentAdsConfig{" +
                "appStatus=" + appStatus +
                ", adsList=" + adsList +
                '}';
    }
}
