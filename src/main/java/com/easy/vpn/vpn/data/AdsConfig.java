/*
 * Gson target for ServerBean's "ads_config" object: "ads_list" entries stay untyped Objects, and
 * "app_status" is a boxed Long that stays null when the key is missing.
 */
package com.easy.vpn.vpn.data;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AdsConfig {
    @SerializedName("ads_list")
    private List<Object> adsList;
    @SerializedName("app_status")
    private Long appStatus;

    public List<Object> getAdsList() {
        return this.adsList;
    }

    public Long getAppStatus() {
        return this.appStatus;
    }

    public void setAdsList(List<Object> adsList) {
        this.adsList = adsList;
    }

    public void setAppStatus(Long appStatus) {
        this.appStatus = appStatus;
    }
}
