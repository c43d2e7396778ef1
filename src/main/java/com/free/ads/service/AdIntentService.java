/*
 * Started service that refreshes the ad configuration from the server. The plain refresh action
 * first re-parses the stored config and fetches only when AdManager reports the cache invalid. The
 * forced action always attempts a fetch. The request is sent asynchronously through OkHttp. A
 * successful body is decoded, checked by parsing it into AdsConfigBean, then stored in Prefs in
 * its received form with a timestamp, re-parsed into AdManager, and announced with an
 * AdsConfigEvent on EventBus. The refreshing flag keeps requests from overlapping.
 */
package com.free.ads.service;

import org.greenrobot.eventbus.EventBus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.free.ads.config.AdsConfigBean;
import com.free.base.utils.DecodeUtils;

import utils.Prefs;
import utils.TimeUtils;

import http.HttpCallback;
import http.HttpClient;

import logging.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import app.ads.AdManager;

import analytics.Analytics;

import urls.UrlBuilder;

import json.JsonUtil;

import appinfo.AppInfo;

import events.AdsConfigEvent;

/**
 * 功能描述：处理广告的相关请求
 */
public class AdIntentService extends Service {

    /**
     * 刷新广告配置
     */
    public static final String ACTION_REFRESH_AD_DATA = "com.free.ads.service.action.refresh_data";

    /**
     * 强制刷新广告配置
     */
    public static final String ACTION_REFRESH_AD_DATA_FORCE = "com.free.ads.service.action.refresh_data_force";

    /**
     * True from enqueue until the callback's onFinish; refresh requests arriving in that window
     * are dropped, not queued.
     */
    private boolean refreshing;
    /**
     * Used only to log how long the request took, and overwritten by each new request.
     */
    private long requestStartTime;

    public AdIntentService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Null intents and unrecognised actions do nothing.
     */
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_REFRESH_AD_DATA.equals(action)) {
                refreshAdsConfig();
            } else if (ACTION_REFRESH_AD_DATA_FORCE.equals(action)) {
                forceRefreshAdsConfig();
            }
        }
    }

    /**
     * 刷新广告配置
     */
    private void refreshAdsConfig() {
        // Parsing first means AdManager holds the stored config even when no fetch follows.
        AdManager.getInstance().parseAdsConfig();
        //判断配置是否有效
        boolean configCacheValid = AdManager.isConfigCacheValid();
        if (configCacheValid) {
            //广告配置有效,不需要刷新
            return;
        }
        forceRefreshAdsConfig();
    }

    /**
     * 强制刷新广告配置
     */
    private void forceRefreshAdsConfig() {
        requestAdsConfig();
    }

    /**
     * 请求广告配置
     */
    private void requestAdsConfig() {
        Logger.debug("isRefreshing = " + refreshing);
        // A second refresh while one is in flight returns here without any callback or event.
        if (refreshing) {
            return;
        }
        refreshing = true;

        requestStartTime = System.currentTimeMillis();
        // Each request asks the audience base URL with this fixed query string.
        String url = UrlBuilder.build(AdManager.getAudienceUrl(), "m=ads&code=961234");
        Logger.debug("url = " + url);

        Request request = new Request.Builder()
                .url(url)
                .build();
        HttpClient httpClient = HttpClient.getInstance();
        Call call = httpClient.getOkHttpClient().newCall(request);
        call.enqueue(new HttpCallback() {
            @Override
            public void onResponseStart(Response response) {
            }

            // Failures are neither retried nor reported; resetting the flag depends on onFinish.
            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshing = false;
            }

            @Override
            public void onSuccess(Response response) {
                // Elapsed milliseconds divided by 1000.0, so 1500 ms logs as 1.5s.
                Logger.debug("服务器广告配置加载耗时 = " + (System.currentTimeMillis() - requestStartTime) / 1000.0 + "s");
                try {
                    // A read error is reported to Analytics, and nothing is stored.
                    String content = response.body().string();
                    saveAdsConfig(content, "loadFromServer");
                } catch (IOException e) {
                    e.printStackTrace();

                    Analytics.reportError(e);
                }
            }
        });
    }

    /**
     * 保存服务端配置
     */
    private void saveAdsConfig(String content, String loadFrom) {
        // A null or empty body leaves the stored config untouched.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Validation runs on the decoded text, but the value written to Prefs is the content as
        // received.
        String decryptedContent = DecodeUtils.decryptDes(content);
        boolean configValid = isConfigValid(decryptedContent);
        if (configValid) {
            //云控配置有效
            Prefs.getInstance().putString("key_ads_config_encode", content);
            // The timestamp is saved next to the content so that cache age can be judged later.
            Prefs.getInstance().putLong("key_ads_config_encode_cache_time", System.currentTimeMillis());
            //标记配置已经加载
            markAdsConfigLoaded(loadFrom);
            Logger.debug("广告配置加载成功,更新广告本地缓存 " + DecodeUtils.decryptDes(content));
            // Re-parsing before posting the event lets subscribers read the new config as soon as
            // they receive it.
            AdManager.getInstance().parseAdsConfig();
            EventBus.getDefault().post(new AdsConfigEvent());
        }
    }

    /**
     * 判断广告配置是否有效
     */
    private boolean isConfigValid(String configJson) {
        // Valid means only that the JSON parses to a non-null AdsConfigBean; no fields are
        // checked. A parse exception is reported and counts as invalid.
        try {
            AdsConfigBean adsConfigBean = JsonUtil.fromJson(configJson, AdsConfigBean.class);
            if (adsConfigBean != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

            Analytics.reportError(e);
        }
        return false;
    }

    /**
     * Records the source tag and the install time. It also stores the number of 86400000 ms (one
     * day) periods since install, as computed by TimeUtils.countPeriods, and sets the
     * loaded-from-network flag.
     */
    public static void markAdsConfigLoaded(String from) {
        Prefs.getInstance().putString("key_ad_param_name", from);
        Prefs.getInstance().putLong("key_load_ads_install_time", AppInfo.getInstallTime());
        Prefs.getInstance().putLong("key_load_ads_install_days", TimeUtils.countPeriods(AppInfo.getInstallTime(), 86400000));
        Prefs.getInstance().putBoolean("key_load_ads_from_network", true);
    }
}
