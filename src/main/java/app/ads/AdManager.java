/*
 * Coordinates ad configuration, caching, loading and display through a lazily created singleton.
 * The encoded config is kept in preferences: init saves a bundled copy once, loadConfigFromServer
 * replaces it, and getAdsConfig or parseAdsConfig decrypt and parse it into the AdsConfigBean that
 * findAdPlace searches. Loaded ads enter the shared AdCache through cacheAd. pickCachedAd chooses
 * one ad per place according to the place's priority mode, and showAd, isAdReady and the load
 * methods all go through that pick. Static helpers keep click, failure and per-place counters in
 * preferences, and recordAdClick uses them to trigger AdLimiter once the daily click limit is
 * passed.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdsConfigBean;
import com.free.ads.service.AdIntentService;
import com.free.ads.service.AdsConfigUpdateWorker;
import com.free.base.utils.DecodeUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import common.AppContext;
import common.NetworkUtils;
import utils.Prefs;
import utils.TimeUtils;
import http.HttpCallback;
import http.HttpClient;
import urls.UrlBuilder;
import json.JsonUtil;
import androidx.core.content.ContextCompat;
import callback.AdCallback;
import callback.AdCloseListener;
import callbacks.ConfigListener;
import preload.AdPreloader;
import appinfo.AppInfo;
import limits.AdLimiter;
import analytics.Analytics;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class AdManager {
    private static boolean configLoaded = false;
    private static boolean adsInitialized = false;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AdManager instance;
    private boolean debugMode;
    private AdCache adCache;
    private AdsConfigBean adsConfig;
    /**
     * Starts from the resource color, and init overwrites it with the caller's value.
     */
    private int cardBackgroundColor = ContextCompat.getColor(AppContext.get(), AdRes.cardBackground);
    public String testDeviceHashes;
    public String testDeviceUuids;

    private AdManager() {
        new Handler();
        // Comma-separated list, handed to Mobile Ads as test device ids when init runs in debug
        // mode.
        this.testDeviceHashes = "A28CE1E093F4EE1E1C9ED0C65345EA01,71BBBB569C7F5AA83BD4BBE7ED11FC9B,20DCC670C56D50EEE6FA913E6308EB23,4623BDA1C9AD38A6404B76A7952A741E,205102E34AF44ECAFCA7FC463AD93A41,667011F360E6FCE69ED3819B9B96277C,1D92862D62FC21C4F9E45BFE242F4F6F,D0721E3BC118D4B4A178FED68E5D4BF1,405CA0AD3EFEB5D5CE2F3BD9B2CB2B1F,604926E5698B756F934296FC999C7AB4,5D987C77B9C1DCA311C700D48D09719B,FB6689556DBCA26E80B6494BDD9A2826,D0721E3BC118D4B4A178FED68E5D4BF1,04BB409E552B0D633113574A917AD7B8,100623D647B279CAFD7D4402A139C28A,8BCC1DF6DC41B884238C21EDB85CEACE,706829F502F09C5FC33CD3D7B32C348B,1BCA74E18558B6225AA0A314B385D8ED,934C4A5DA9B06F9AF4CF90EF84F64EB0,F7493B84C8A3C3B5CED14CF80F827B7C,226E85861658A1118A6645C446869455,AB9D48805DF7593C11B5A876157B53A7,FE90AC344DDEBA5920A551A4E859875F,B56215DDC5776563347BE73079AB8420,962CC7FAF8AFE9CDA76FD97137B0EADE,DD3B18D44F0B989CE4548FA543367536";
        // Comma-separated list, split by getTestDeviceUuids and registered by addTestDevices.
        this.testDeviceUuids = "f1792ba8-f9c7-427f-a9c2-982c675f251d,db173747-590a-4d7b-bd31-c762d8a1526c,43f45ef3-af49-4a43-84a8-75b8c03f5836,1a149091-d6b7-4cf6-b7df-3ff6dbbbb5b8,c1d49773-a142-40bb-b9a8-768254391f6a,cae088ba-1293-4ee6-980e-1346d6a4beaa,c2a110d9-ac55-48e2-a7e9-0d3561f1c416,939aca53-962d-48e1-aaa5-97d0b9185810";
        this.adCache = new AdCache();
    }

    /**
     * Per-place counter stored under "ad_place_" plus the id, and read back by getAdPlaceCount.
     */
    public static void incrementAdPlaceCount(String placeId) {
        Prefs prefs = Prefs.getInstance();
        String key = "ad_place_" + placeId;
        int count = Prefs.getInstance().getInt(key, 0) + 1;
        prefs.putInt(key, count);
    }

    /**
     * Stored in preferences. A successful server config load resets it to zero, and
     * hasExceededLoadFailures checks it.
     */
    public static void incrementLoadFailCount() {
        setLoadFailCount(getLoadFailCount() + 1);
    }

    public static void recordAdClick() {
        try {
            incrementAdClickCount();
            // This must be read before setLastAdClickTime below. getTodayAdClickCount resets the
            // counter when the previous click was not today, so stamping the time first would
            // carry yesterday's count forward.
            int todayCount = getTodayAdClickCount() + 1;
            setTodayAdClickCount(todayCount);
            setLastAdClickTime(System.currentTimeMillis());
            int maxAdClicks = AdLimiter.getMaxAdClicks();
            Logger.debug("todayAdClickCount = " + todayCount + " maxAdClicks = " + maxAdClicks);
            // Equality fires only on the first click past the limit. With maxAdClicks 5, the sixth
            // click today forbids ads and queues a config update, and the seventh click does not
            // repeat it.
            if (todayCount == maxAdClicks + 1) {
                Logger.warn("start forbidden...");
                AdsConfigUpdateWorker.enqueueConfigUpdate(true);
                AdLimiter.forbid();
            }
        } catch (Exception e) {
            // Any failure in the counters or the limiter is printed and swallowed, so recording a
            // click never throws to the caller.
            e.printStackTrace();
        }
    }

    public static boolean isForbidden() {
        return AdLimiter.isForbidden();
    }

    /**
     * True from the eleventh recorded failure onward, because the count must exceed 10.
     */
    public static boolean hasExceededLoadFailures() {
        return getLoadFailCount() > 10;
    }

    public static boolean isFirstInit() {
        // Defaults to true until setFirstInit stores false.
        return Prefs.getInstance().getBoolean("key_ads_first_init", true);
    }

    public static boolean isConfigLoaded() {
        return configLoaded;
    }

    public static boolean isAdsInitialized() {
        return adsInitialized;
    }

    /**
     * Fetches the encoded config asynchronously and reports the result through the optional
     * listener. Network errors and error responses both end in onConfigFailed.
     */
    public static void loadConfigFromServer(final ConfigListener listener) {
        // The query is appended to the audience URL that init saved in preferences.
        String url = UrlBuilder.build(getAudienceUrl(), "m=ads&code=961234");
        Logger.debug("url = " + url);
        final Request request = new Request.Builder().url(url).build();
        HttpClient.getInstance().getClient().newCall(request).enqueue(new HttpCallback() {
            @Override
            public void onError(Response response) {
                if (listener != null) {
                    listener.onConfigFailed();
                }
            }

            @Override
            public void onFailure(Exception e) {
                Analytics.logException(e);
                if (listener != null) {
                    listener.onConfigFailed();
                }
            }

            // Passes the client callback's finish event on to the listener.
            @Override
            public void onFinish() {
                super.onFinish();
                if (listener != null) {
                    listener.onConfigFinished();
                }
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    // The raw encoded body is stored with its fetch time before decoding, so
                    // isConfigCacheValid can judge its age. If a later step throws, these writes
                    // remain and the listener still gets onConfigFailed.
                    String encodedConfig = response.body().string();
                    Prefs.getInstance().putString("key_ads_config_encode", encodedConfig);
                    Prefs.getInstance().putLong("key_ads_config_encode_cache_time", System.currentTimeMillis());
                    Logger.json(DecodeUtils.decryptDes(encodedConfig));
                    // Re-parses from preferences so that the in-memory config matches the string
                    // just stored.
                    AdManager.getInstance().parseAdsConfig();
            
                    if (listener != null) {
                        listener.onConfigLoaded();
                    }
                    // A successful load clears the failure counter that hasExceededLoadFailures
                    // checks.
                    AdManager.setLoadFailCount(0);
                    AdsConfigUpdateWorker.markAdsConfigLoaded("loadFromServer");
                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.logException(e);
                    if (listener != null) {
                        listener.onConfigFailed();
                    }
                }
            }
        });
    }

    private void preloadAd(AdPlaceBean adPlaceBean) {
        // Starts a load only when the cache has no available ad for the place. All three callbacks
        // are empty.
        if (!hasCachedAd(adPlaceBean)) {
            new AdLoader2(AppContext.get(), adPlaceBean).setCallback(new AdCallback() {
                @Override
                public void onAdLoaded(AdObject adObject) {
                }

                @Override
                public void onAdFailed(int errorCode) {
                }

                @Override
                public void onAdClicked() {
                }
            }).load();
        }
    }

    public static void setAdClickCount(int count) {
        Prefs.getInstance().putInt("key_ad_click_count", count);
    }

    public static void setFirstInit(boolean firstInit) {
        Prefs.getInstance().putBoolean("key_ads_first_init", firstInit);
    }

    public static void setLoadFailCount(int count) {
        Prefs.getInstance().putInt("key_ads_load_fail_count", count);
    }

    public static void setAudienceUrl(String audienceUrl) {
        Prefs.getInstance().putString("key_audience_url", audienceUrl);
    }

    public static void setLastAdClickTime(long time) {
        Prefs.getInstance().putLong("key_last_ad_click_timestamp", time);
    }

    public static void setTodayAdClickCount(int count) {
        Logger.debug("todayAdClickCount = " + count);
        Prefs.getInstance().putInt("key_today_ad_click_count", count);
    }

    private void saveConfigParams(String configParamName) {
        Prefs.getInstance().putString("key_ad_param_name", configParamName);
        Prefs.getInstance().putLong("key_load_ads_install_time", getInstallTimeValue());
        // Whole days since install, passing 86400000 ms (one day) as the unit to elapsedSince.
        Prefs.getInstance().putLong("key_load_ads_install_days", TimeUtils.elapsedSince(getInstallTimeValue(), 86400000));
        Prefs.getInstance().putBoolean("key_load_ads_from_network", false);
    }

    public static boolean isShowAds() {
        // Global switch that defaults to true. Each availability check below returns false while
        // it is off.
        return Prefs.getInstance().getBoolean("key_show_ads", true);
    }

    private boolean isPlaceAvailable(AdPlaceBean adPlaceBean) {
        if (!isShowAds()) {
            return false;
        }
        // A null place, or a place whose status is AD_STATUS_OFF, counts as unavailable.
        return adPlaceBean != null && adPlaceBean.getAdStatus() != AdPlaceBean.AD_STATUS_OFF;
    }

    private boolean isPlaceAvailableById(String adPlaceId) {
        if (!isShowAds()) {
            return false;
        }
        // Same rule as isPlaceAvailable, applied after looking the place up by id.
        AdPlaceBean adPlaceBean = getInstance().findAdPlace(adPlaceId);
        return adPlaceBean != null && adPlaceBean.getAdStatus() != AdPlaceBean.AD_STATUS_OFF;
    }

    public static boolean isConfigCacheValid() {
        long cacheTimeMillis = Prefs.getInstance().getLong("key_ads_config_encode_cache_time", -1);
        String adsConfigStr = DecodeUtils.decryptDes(getEncodedConfig());
        // Age in milliseconds. abs turns a stored time that lies in the future into a positive
        // age, so that time is held to the same limit.
        long ageMillis = Math.abs(TimeUtils.elapsedSince(cacheTimeMillis, 1));
        // The cache is invalid when the stored string decrypts to empty, when the time is the -1
        // written by saveLocalConfig, or when the age exceeds 3600000 ms (one hour). For example,
        // a config fetched 61 minutes ago fails and one fetched 59 minutes ago passes.
        if (TextUtils.isEmpty(adsConfigStr) || cacheTimeMillis == -1 || ageMillis > 3600000) {
            Logger.debug("Ad configuration cache is invalid, Cache time is = " + (cacheTimeMillis != -1 ? Math.round((1.0d * ageMillis) / 60.0d / 1000.0d) : -1) + "min");
            return false;
        }
        Logger.debug("The ad configuration cache is valid,Cache time is = " + Math.round((1.0d * ageMillis) / 60.0d / 1000.0d) + "min");
        return true;
    }

    private boolean hasCachedAd(AdPlaceBean adPlaceBean) {
        return this.adCache.hasAvailableAd(adPlaceBean);
    }

    public static int getAdClickCount() {
        return Prefs.getInstance().getInt("key_ad_click_count", 0);
    }

    public static int getAdPlaceCount(String placeId) {
        Prefs prefs = Prefs.getInstance();
        return prefs.getInt("ad_place_" + placeId, 0);
    }

    public static String getEncodedConfig() {
        return Prefs.getInstance().getStringOrDefault("key_ads_config_encode", "");
    }

    public static int getLoadFailCount() {
        return Prefs.getInstance().getInt("key_ads_load_fail_count", 0);
    }

    public static String getAudienceUrl() {
        return Prefs.getInstance().getString("key_audience_url");
    }

    public static AdManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public static long getLastAdClickTime() {
        return Prefs.getInstance().getLong("key_last_ad_click_timestamp", 0);
    }

    public static int getTodayAdClickCount() {
        int todayAdClickCount = Prefs.getInstance().getInt("key_today_ad_click_count", 0);
        // Resets lazily: when the last click was not today, the method stores 0 and returns 0;
        // otherwise it returns the stored count.
        if (!TimeUtils.isToday(getLastAdClickTime())) {
            setTodayAdClickCount(0);
            return 0;
        }
        return todayAdClickCount;
    }

    public static void incrementAdClickCount() {
        setAdClickCount(getAdClickCount() + 1);
    }

    public void init(boolean debugMode, String encodedConfig, String audienceUrl, int installTime, int cardBackgroundColor) {
        // Only the encoded config is required; the audience URL is stored as given.
        if (TextUtils.isEmpty(encodedConfig)) {
            throw new RuntimeException("You should pass all need arguments.");
        }
        this.debugMode = debugMode;
        this.cardBackgroundColor = cardBackgroundColor;
        // The bundled config is written only on the very first init, so later launches keep any
        // server config already stored.
        if (Prefs.getInstance().getBoolean("key_first_init_1", true)) {
            Logger.debug("first run, init ads config");
            saveLocalConfig(encodedConfig);
            Prefs.getInstance().putBoolean("key_first_init_1", false);
        }
        setAudienceUrl(audienceUrl);
        if (debugMode) {
            // In debug mode, the comma-separated hashes are registered as test devices with Mobile
            // Ads.
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(this.testDeviceHashes.split(","))).build());
        }
        try {
            // Starts the background refresh of ad data. Any failure to start the service is
            // printed and ignored.
            AppContext.get().startService(new Intent(AppContext.get(), AdIntentService.class).setAction(AdIntentService.ACTION_REFRESH_AD_DATA));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDebugMode() {
        boolean useTestAds = Prefs.getInstance().isEnabled("key_enable_ads_debug_mode");
        // True when either init's flag or the key_enable_ads_debug_mode preference is on.
        return this.debugMode || useTestAds;
    }

    public void preloadAds() {
        // Does nothing without a network connection.
        if (!NetworkUtils.isConnected()) {
            return;
        }
        // Runs before the config check, so failed entries are dropped even when no config can be
        // parsed.
        this.adCache.removeFailedAds();
        if (getAdsConfig() == null) {
            return;
        }
        List<AdPlaceBean> ads = getAdsConfig().getAds();
        if (ads != null && !ads.isEmpty()) {
            for (AdPlaceBean bean : ads) {
                // Skips null places, places switched off, and places whose cache mode is
                // CACHE_MODE_NO_CACHE.
                if (!(bean == null || bean.getAdStatus() == AdPlaceBean.AD_STATUS_OFF || bean.getCacheMode() == AdPlaceBean.CACHE_MODE_NO_CACHE)) {
                    preloadAd(bean);
                }
            }
            // These two ids are loaded through loadAd whatever their cache mode, but only when the
            // config lists at least one place.
            loadAd("vpn_conn");
            loadAd("vpn_shouye2");
        }
    }

    public void loadAd(String adPlaceId) {
        AdPlaceBean adPlaceBean = findAdPlace(adPlaceId);
        // Loads only for an available place that pickCachedAd finds nothing for. The loaded ad is
        // only logged here, and exceptions from building or starting the loader are swallowed.
        if (isPlaceAvailable(adPlaceBean) && getInstance().pickCachedAd(adPlaceId) == null) {
            try {
                new AdLoader2(AppContext.get(), adPlaceBean).setCallback(new AdCallback() {
                    @Override
                    public void onAdLoaded(AdObject adObject) {
                        Logger.debug("onLoadSuccess adPlaceId = " + adObject.getAdPlaceId());
                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                    }

                    @Override
                    public void onAdClicked() {
                    }
                }).load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void loadAdWithCallback(String adPlaceId, AdCallback callback) {
        AdPlaceBean adPlaceBean = findAdPlace(adPlaceId);
        if (isPlaceAvailable(adPlaceBean)) {
            // A cached ad is delivered synchronously through onAdLoaded, with no new request;
            // otherwise the callback goes to a new loader.
            AdObject cachedAd = getInstance().pickCachedAd(adPlaceId);
            if (cachedAd != null) {
                callback.onAdLoaded(cachedAd);
            } else {
                try {
                    new AdLoader2(AppContext.get(), adPlaceBean).setCallback(callback).load();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (callback != null) {
            // An unavailable place reports failure with code -1.
            callback.onAdFailed(-1);
        }
    }

    /**
     * Unlike getAdsConfig, this replaces the config even when one is already loaded. If the stored
     * string decrypts to empty, the previous config stays in place.
     */
    public void parseAdsConfig() {
        try {
            String encodedConfig = isDebugMode() ? Prefs.getInstance().getString("key_ads_config_encode") : Prefs.getInstance().getString("key_ads_config_encode");
            String adsConfigStr = DecodeUtils.decryptDes(encodedConfig);
            if (!TextUtils.isEmpty(adsConfigStr)) {
                this.adsConfig = JsonUtil.fromJson(adsConfigStr, AdsConfigBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAdConsumed(AdObject adObject) {
        // Drops the used ad and then preloads at once, refilling cache-mode places.
        this.adCache.removeAd(adObject);
        preloadAds();
    }

    public void setShowingContentAd(boolean showingContentAd) {
        Logger.debug("showingContentAd = " + showingContentAd);
    }

    public boolean showAd(Activity activity, String adPlaceId, AdCloseListener listener) {
        if (isPlaceAvailableById(adPlaceId)) {
            // Called before the cache lookup, so it hears of every request for an available place,
            // even when nothing is cached.
            AdPreloader.onShowRequested(adPlaceId);
            AdObject adObject = getInstance().pickCachedAd(adPlaceId);
            if (adObject != null) {
                Logger.debug("show cache ads adPlaceId = " + adPlaceId);
                // The listener is attached to the ad, so the ad itself reports the close.
                adObject.setAdOnCloseListener(listener);
                adObject.showAd(activity);
                return true;
            } else if (listener == null) {
                return false;
            }
        } else if (listener == null) {
            return false;
        }
    
        // No ad was shown but a listener was given: the close is reported at once so the caller's
        // flow can continue, and the method returns false.
        listener.onAdClosed();
        return false;
    }

    public void cacheAd(AdObject adObject) {
        if (adObject != null) {
            // Stamps the cache time before adding, and adding notifies the cache's observers with
            // the ad. A null ad is ignored.
            adObject.setCacheTime(System.currentTimeMillis());
            this.adCache.addAd(adObject);
        }
    }

    public boolean isDebugToastEnabled() {
        return Prefs.getInstance().isEnabled("key_show_debug_toast");
    }

    public boolean isAdReady(String adPlaceId) {
        // Runs the same checks as showAd without showing anything. A pick that throws is treated
        // as not ready.
        if (!isShowAds()) {
            return false;
        }
        AdPlaceBean adPlaceBean = getInstance().findAdPlace(adPlaceId);
        if (adPlaceBean == null) {
            return false;
        }
        if (adPlaceBean.getAdStatus() == AdPlaceBean.AD_STATUS_OFF) {
            return false;
        }
        try {
            if (getInstance().pickCachedAd(adPlaceId) != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void addTestDevices() {
        // Registers each uuid with the Facebook ads AdSettings, but only in debug mode.
        if (AdManager.getInstance().isDebugMode()) {
            for (String testDeviceId : getTestDeviceUuids()) {
                AdSettings.addTestDevice(testDeviceId);
            }
        }
    }

    public void saveLocalConfig(String encodedConfig) {
        try {
            Prefs.getInstance().putString("key_ads_config_encode", encodedConfig);
            // A cache time of -1 is always invalid for isConfigCacheValid, so a server fetch is
            // still wanted after this. The call also records the install time and install days.
            Prefs.getInstance().putLong("key_ads_config_encode_cache_time", -1);
            saveConfigParams("local_ads_config");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdObject getCachedAd(String adPlacementId, String adPlaceId) {
        // Needs an exact placement id and place id match; AdCache.findAd returns the last such
        // available ad.
        return this.adCache.findAd(adPlacementId, adPlaceId);
    }

    public AdPlaceBean findAdPlace(String adPlaceId) {
        // Linear scan that returns the first place whose id equals the argument. It returns null
        // for an empty id, a missing config, or no match.
        if (TextUtils.isEmpty(adPlaceId) || this.getAdsConfig() == null || getAdsConfig().getAds() == null) {
            return null;
        }
        for (AdPlaceBean bean : getAdsConfig().getAds()) {
            if (bean == null) continue;
        
            String adPlaceID = bean.getAdPlaceID();
            if (adPlaceID != null && adPlaceID.equals(adPlaceId)) {
                return bean;
            }
        }
        return null;
    }

    public AdsConfigBean getAdsConfig() {
        try {
            // Parses lazily on first use and keeps the result. While the stored string decrypts to
            // empty, the method returns null and retries on the next call.
            if (this.adsConfig == null) {
                String adsConfigStr = DecodeUtils.decryptDes(Prefs.getInstance().getString("key_ads_config_encode"));
                if (!TextUtils.isEmpty(adsConfigStr)) {
                    this.adsConfig = JsonUtil.fromJson(adsConfigStr, AdsConfigBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.adsConfig;
    }

    public AdObject pickCachedAd(String adPlaceId) {
        AdPlaceBean adPlaceBean = findAdPlace(adPlaceId);
        if (adPlaceBean == null) {
            return null;
        }
        int priorMode = adPlaceBean.getPriorMode();
        // Complement mode takes the last available ad for the place in cache order.
        if (priorMode == AdPlaceBean.PRIOR_MODE_COMPLEMENT) {
            return this.adCache.findAdForPlace(adPlaceBean);
        }
        // Weight mode goes to findPriorAd, where PriorityPicker chooses among all available ads
        // for the place.
        if (priorMode == AdPlaceBean.PRIOR_MODE_WEIGHT) {
            return this.adCache.findPriorAd(adPlaceBean);
        }
        // Any other priority mode never yields a cached ad.
        return null;
    }

    public int getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public List<String> getTestDeviceUuids() {
        // Builds a new list on each call, so callers can change it without affecting later calls.
        ArrayList deviceUuids = new ArrayList();
        try {
            deviceUuids.addAll(Arrays.asList(this.testDeviceUuids.split(",")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceUuids;
    }

    public long getInstallTimeValue() {
        // First install time of this app's own package, used when saving config params.
        return AppInfo.getFirstInstallTime(AppContext.get(), AppContext.get().getPackageName());
    }
}
