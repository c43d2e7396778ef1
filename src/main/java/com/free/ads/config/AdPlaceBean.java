/*
 * Holds the configuration of one ad placement: on/off status, priority and cache modes, display
 * limits and intervals, overlay colour and style, plus the list of AdSourcesBean entries that can
 * fill it. Fields start with defaults, so a value that is never set still reads as something
 * usable. getInterval and getShowCloseSize also fall back to 30 when the stored value is zero or
 * negative. isLoading is runtime state toggled through setLoading, kept apart from the configured
 * values.
 */
package com.free.ads.config;

import java.util.List;

public class AdPlaceBean {
    /**
     * Placement type keys passed to AdManager.findAdPlace; ContentIntAd looks up TYPE_QIDONG and
     * BigCtaNativeAdView defaults to TYPE_SHOUYE2.
     */
    public static final String TYPE_OPEN="vpn_open";

    public static final String TYPE_CONN="vpn_conn";
    public static final String TYPE_SHOUYE2 ="vpn_shouye2";

    public static final String TYPE_QIDONG = "vpn_qidong";


    public static final String TYPE_VOIP_REWARDVIDEO = "voip_rewardvideo";

    /**
     * 广告开关状态，0 关闭 1,打开
     */
    public static final int AD_STATUS_OFF = 0;
    public static final int AD_STATUS_ON = 1;

    /**
     * Fallback that getInterval writes back whenever the configured interval is not positive.
     */
    public static final int DEFAULT_INTERVAL = 30;//默认的间隔


    /**
     * 广告显示状态。 0 广告闪屏   1 广告跳过 2，广告幸运 3,广告HI 4,随机
     */
    public static final int AD_STYLE_NORMAL = 0;
    public static final int AD_STYLE_SKIP = 1;
    public static final int AD_STYLE_LUCKY = 2;
    public static final int AD_STYLE_HI = 3;
    public static final int AD_STYLE_RANDOM = 4;


    /**
     * 是否遮罩。0是，1否
     */
    public static final int BACK_MASK = 0;
    public static final int BACK_NOT_MASK = 1;

    /**
     * 缓存模式。0不缓存，1缓存
     */
    public static final int CACHE_MODE_NO_CACHE = 0;
    public static final int CACHE_MODE_CACHE = 1;

    /**
     * 优先模式。0 补位，1权重
     */
    public static final int PRIOR_MODE_COMPLEMENT = 0;
    public static final int PRIOR_MODE_WEIGHT = 1;

    private String adPlaceID;//广告位ID
    private int adStatus;
    private int priorMode;
    private int cacheMode;
    private int cacheCount;
    /**
     * limit and showInterval default to 3 and showCloseSize to 30 when the configuration leaves
     * them unset.
     */
    private int limit=3;
    private int interval = DEFAULT_INTERVAL;
    private int showInterval = 3;
    private int showCloseSize = 30;
    /**
     * ContentIntAd passes this value to Color.parseColor, so any configured value must be in a
     * format that method accepts or it throws.
     */
    private String backGroundColor = "#5c000000";
    /**
     * Defaults to BACK_NOT_MASK, meaning no mask under the constants above.
     */
    private int isBack = BACK_NOT_MASK;
    private int adStyle = AD_STYLE_NORMAL;

    /**
     * 广告源列表
     */
    private List<AdSourcesBean> adSources;

    /**
     * 是否正在加载此广告位内的广告。
     */
    private boolean isLoading;


    /**
     * start and showTime are only stored and returned here; nothing in this class reads them.
     */
    private int start;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    private int showTime;

    public AdPlaceBean() {
    }

    public String getAdPlaceID() {
        return adPlaceID;
    }

    public List<AdSourcesBean> getAdSources() {
        return adSources;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public String getBackGroundColor() {
        return backGroundColor;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    /**
     * Repairs the field in place: a configured 0 or -10 is overwritten with 30, so later reads and
     * toString also see 30.
     */
    public int getInterval() {
        if(interval <= 0){
            interval = DEFAULT_INTERVAL;
        }
        return interval;
    }

    public int getIsBack() {
        return isBack;
    }

    public int getLimit() {
        return limit;
    }

    public int getPriorMode() {
        return priorMode;
    }

    public int getShowCloseSize() {
        // Unlike getInterval this does not write back, so a stored -5 reads as 30 here while
        // toString still prints -5.
        return showCloseSize > 0 ? showCloseSize : 30;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public int getShowTime() {
        return showTime;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setAdPlaceID(String adPlaceID) {
        this.adPlaceID = adPlaceID;
    }

    /**
     * The list reference is stored as given, so later changes to it by the caller show up here;
     * null is accepted and returned unchanged.
     */
    public void setAdSources(List<AdSourcesBean> adSources) {
        this.adSources = adSources;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setBackGroundColor(String backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setIsBack(int isBack) {
        this.isBack = isBack;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setPriorMode(int priorMode) {
        this.priorMode = priorMode;
    }

    public void setShowCloseSize(int showCloseSize) {
        this.showCloseSize = showCloseSize;
    }

    public void setShowInterval(int showInterval) {
        this.showInterval = showInterval;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        // limit, adStyle and start are left out, and interval shows the repaired value only after
        // getInterval has run.
        return "AdPlaceBean{" +
                "adPlaceID='" + adPlaceID + '\'' +
                ", adStatus=" + adStatus +
                ", priorMode=" + priorMode +
                ", cacheMode=" + cacheMode +
                ", cacheCount=" + cacheCount +
                ", interval=" + interval +
                ", showInterval=" + showInterval +
                ", showCloseSize=" + showCloseSize +
                ", backGroundColor='" + backGroundColor + '\'' +
                ", isBack=" + isBack +
                ", adSources=" + adSources +
                ", isLoading=" + isLoading +
                ", showTime=" + showTime +
                '}';
    }
}
