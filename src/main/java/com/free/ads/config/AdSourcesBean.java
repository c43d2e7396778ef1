/*
 * Describes one ad source that can fill a placement: network name, display format, unit ID, on/off
 * status, weight, screen and size hints, and a lucky bonus. The constants list the values the
 * name, format, screen and size fields are compared against. getAdPlaceID is the only getter with
 * logic. Once AdManager reports the config as loaded, it maps the name and format pair to a fixed
 * unit ID. Otherwise it returns the configured ID.
 */
package com.free.ads.config;

import android.text.TextUtils;

import app.ads.AdManager;

public class AdSourcesBean {
    /**
     * Same 0 off / 1 on scheme as AdPlaceBean's status constants.
     */
    public static final int AD_STATUS_OFF = 0;
    public static final int AD_STATUS_ON = 1;
    public static final String SCREEN_DIALOG = "dialog";
    public static final String SCREEN_FULL = "full";

    /**
     * 广告图片大小。大 中 小
     */
    public static final String NATIVE_AD_SIZE_BIG = "big";
    public static final String NATIVE_AD_SIZE_SMALL = "small";
    public static final String NATIVE_AD_SIZE_MIDDLE = "middle";

    /**
     * 常用广告格式定义
     */
    public static final String FORMAT_TYPE_NAV = "nav";
    public static final String FORMAT_TYPE_ADV_NAV = "adv_nav";
    public static final String FORMAT_TYPE_INT = "int";
    public static final String FORMAT_TYPE_BAN = "ban";
    public static final String FORMAT_TYPE_GAME = "game";
    public static final String FORMAT_TYPE_REWARD = "reward";

    public static final String SOURCE_ADMOB  = "admob";
    public static final String SOURCE_FB = "fb";




    /**
     * Setters store values without checks, so a name or format that matches no constant is kept
     * and simply never hits the mapping in getAdPlaceID.
     */
    private String adSourceName;//广告源名称
    private String adFormatType;//广告展示格式
    private String adPlaceID;//广告位ID
    private int adStatus;
    private int adWeight;//广告权重
    private String adScreen;
    private String adSize;
    private int luckyBonus;

    public AdSourcesBean() {
    }

    public String getAdFormatType() {
        return adFormatType;
    }

    /**
     * Checks run in order and the first match wins. For example, "admob" with "int" returns the
     * interstitial constant, while "fb" with "reward" passes the first four checks and matches the
     * reward check, which ignores the source name. Before the config is loaded, and for pairs such
     * as "admob" with "nav", the stored adPlaceID is returned. TextUtils.equals treats a null name
     * or format as unequal to each constant, so null falls through as well.
     */
    public String getAdPlaceID() {
        // 此模式下返回固定的广告位ID，而不是配置中的ID
        if(AdManager.isConfigLoaded()){
            if(TextUtils.equals(adSourceName, SOURCE_ADMOB) && TextUtils.equals(adFormatType, FORMAT_TYPE_ADV_NAV)){
                return "YOUR_ADMOB_ADVANCED_NATIVE_UNIT_ID";
            }
            if(TextUtils.equals(adSourceName, SOURCE_ADMOB) && TextUtils.equals(adFormatType, FORMAT_TYPE_INT)){
                return "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
            }
            if(TextUtils.equals(adSourceName, SOURCE_FB) && TextUtils.equals(adFormatType, FORMAT_TYPE_NAV)){
                return "YOUR_FB_NATIVE_PLACEMENT_ID";
            }
            if(TextUtils.equals(adSourceName, SOURCE_FB) && TextUtils.equals(adFormatType, FORMAT_TYPE_INT)){
                return "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
            }
            if(TextUtils.equals(adFormatType, FORMAT_TYPE_REWARD)){
                return "YOUR_ADMOB_REWARDED_UNIT_ID";
            }
        }
        return adPlaceID;
    }

    public String getAdScreen() {
        return adScreen;
    }

    public String getAdSize() {
        return adSize;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public int getAdWeight() {
        return adWeight;
    }

    public int getLuckyBonus() {
        return luckyBonus;
    }

    public void setAdFormatType(String adFormatType) {
        this.adFormatType = adFormatType;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }

    public void setAdScreen(String adScreen) {
        this.adScreen = adScreen;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    public void setAdSourceName(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public void setAdWeight(int adWeight) {
        this.adWeight = adWeight;
    }

    public void setLuckyBonus(int luckyBonus) {
        this.luckyBonus = luckyBonus;
    }

    @Override
    public String toString() {
        // Prints the raw stored adPlaceID rather than what getAdPlaceID returns, so the two can
        // differ once the config is loaded; luckyBonus is quoted even though it is an int.
        return "AdSourcesBean{" +
                "adSourceName='" + adSourceName + '\'' +
                ", adFormatType='" + adFormatType + '\'' +
                ", adPlaceID='" + adPlaceID + '\'' +
                ", adStatus=" + adStatus +
                ", adWeight=" + adWeight +
                ", adScreen='" + adScreen + '\'' +
                ", adSize='" + adSize + '\'' +
                ", luckyBonus='" + luckyBonus + '\'' +
                '}';
    }
}
