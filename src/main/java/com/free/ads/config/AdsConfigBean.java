/*
 * Holds the config's list of ad places; getAds returns null until setAds is called.
 */
package com.free.ads.config;

import java.util.List;

/**
 * The ads config: {"ads": [place, ...]}.
 */
public class AdsConfigBean {
    private List<AdPlaceBean> ads;

    public List<AdPlaceBean> getAds() {
        return ads;
    }

    public void setAds(List<AdPlaceBean> ads) {
        this.ads = ads;
    }
}
