package com.free.ads.bean;

import json.JsonFieldName;

import java.util.List;

/**
 * Wraps the JSON "family_list" array, reusing ContentAdsBean for each entry. The list is null
 * until set.
 */
public class FamilyAdsConfig {
    @JsonFieldName(name = "family_list")
    private List<ContentAdsBean> familyList;

    public List<ContentAdsBean> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<ContentAdsBean> familyList) {
        this.familyList = familyList;
    }

    @Override
    public String toString() {
        return "FamilyAdsConfig{" +
                "familyList=" + familyList +
                '}';
    }
}
