/*
 * WorkManager worker that fetches the ad configuration synchronously on its background thread.
 * enqueueConfigUpdate schedules one unique request under the KEEP policy, so a call made while one
 * is pending is discarded along with its force flag. doWork skips the fetch when it is not forced
 * and the cache is valid. Otherwise it runs a blocking request and applies the same decode,
 * validate, store, re-parse and EventBus steps as AdIntentService.
 */
package com.free.ads.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.free.ads.config.AdsConfigBean;
import com.free.base.utils.DecodeUtils;

import common.AppContext;
import utils.Prefs;
import utils.TimeUtils;

import logging.Logger;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.ads.AdManager;

import http.HttpClient;

import urls.UrlBuilder;

import analytics.Analytics;

import json.JsonUtil;

import appinfo.AppInfo;

import events.AdsConfigEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：广告配置更新
 */
public class AdsConfigUpdateWorker extends Worker {

    /**
     * Used only to log how long the fetch took.
     */
    private long startTime;

    public AdsConfigUpdateWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        boolean forceUpdate = getInputData().getBoolean("key_force_update", false);
        //判断配置是否有效
        boolean cacheValid = AdManager.isConfigCacheValid();
        Logger.debug("forceUpdate = " + forceUpdate + " cacheValid = " + cacheValid);
        if (!forceUpdate && cacheValid) {
            // Failure here only means nothing was fetched; WorkManager does not retry a failed
            // result.
            return Result.failure();
        }
        fetchAdsConfig();
        // Success is returned even when the fetch failed, because fetchAdsConfig swallows its own
        // exceptions.
        return Result.success();
    }

    private void fetchAdsConfig() {
        startTime = System.currentTimeMillis();
        String url = UrlBuilder.build(AdManager.getAudienceUrl(), "m=ads&code=961234");
        Logger.debug("url = " + url);

        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = HttpClient.getInstance().getOkHttpClient().newCall(request);
            // execute blocks the calling thread, which is acceptable because doWork runs off the
            // main thread.
            Response response = call.execute();
            // A non-2xx response or an empty body is skipped, and the response is still closed
            // below.
            if (response != null && response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String content = responseBody.string();

                    Logger.debug("服务器广告配置加载耗时 = " + (System.currentTimeMillis() - startTime) / 1000.0 + "s");

                    saveAdsConfig(content, "loadFromServer");
                }
            }
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network and read errors are reported to Analytics, and any previously stored config
            // stays in place.
            Analytics.reportError(e);
        }
    }

    /**
     * 保存服务端配置
     */
    private void saveAdsConfig(String content, String loadFrom) {
        // A null or empty body leaves the stored config untouched.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The decoded text is only validated; Prefs keeps the content as received.
        String decryptedContent = DecodeUtils.decryptDes(content);
        boolean configValid = isConfigValid(decryptedContent);
        if (configValid) {
            //云控配置有效
            Prefs.getInstance().putString("key_ads_config_encode", content);
            Prefs.getInstance().putLong("key_ads_config_encode_cache_time", System.currentTimeMillis());
            //标记配置已经加载
            markAdsConfigLoaded(loadFrom);
            Logger.debug("广告配置加载成功,更新广告本地缓存 " + DecodeUtils.decryptDes(content));
            // Re-parsing before posting the event lets subscribers see the new config immediately.
            AdManager.getInstance().parseAdsConfig();
            EventBus.getDefault().post(new AdsConfigEvent());
        }
    }

    /**
     * 判断广告配置是否有效
     */
    private boolean isConfigValid(String configJson) {
        try {
            // Any non-null parse result counts as valid; exceptions are reported and yield false.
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
     * 触发广告配置更新
     *
     * @param forceUpdate true 强制联网 false 缓存有效时不联网
     */
    public static void enqueueConfigUpdate(boolean forceUpdate) {
        Logger.debug("trigger start update ads config...");
        try {
            Data input = new Data.Builder()
                    .putBoolean("key_force_update", forceUpdate)
                    .build();
            // Tagged with the simple class name; the unique-work name below uses the fully
            // qualified name.
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(AdsConfigUpdateWorker.class).addTag(AdsConfigUpdateWorker.class.getSimpleName())
                    .setInputData(input)
                    .build();
            String uniqueWorkName = AdsConfigUpdateWorker.class.getName();
            // With KEEP, if work under this name is already enqueued or running, the new request
            // is dropped, so a forced update can be lost behind a non-forced one.
            WorkManager.getInstance(AppContext.getContext()).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, workRequest).enqueue();
        } catch (Exception e) {
            e.printStackTrace();

            Analytics.reportError(e);
        }
    }

    /**
     * Stores the source tag, the install time and the day count since install as computed by
     * TimeUtils.countPeriods, and marks the config as loaded from the network.
     */
    public static void markAdsConfigLoaded(String from) {
        Prefs.getInstance().putString("key_ad_param_name", from);
        Prefs.getInstance().putLong("key_load_ads_install_time", AppInfo.getInstallTime());
        Prefs.getInstance().putLong("key_load_ads_install_days", TimeUtils.countPeriods(AppInfo.getInstallTime(), 86400000));
        Prefs.getInstance().putBoolean("key_load_ads_from_network", true);
    }
}
