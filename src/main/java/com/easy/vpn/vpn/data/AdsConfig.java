package com.easy.vpn.vpn.data;

import java.util.List;

import json.JsonName;

/**
 * Entries in adsList are typed only as Object, so callers must check each element's runtime type
 * before casting it.
 */
public class AdsConfig {
    @JsonName("ads_list")
    private List<Object> adsList;
    @JsonName("app_status")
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
