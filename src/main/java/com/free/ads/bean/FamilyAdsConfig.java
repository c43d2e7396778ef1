/*
 * Carries the family_list entries of a configuration as ContentAdsBean items for Gson, and
 * toString lists them.
 */
package com.free.ads.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FamilyAdsConfig {
    @SerializedName("family_list")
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
