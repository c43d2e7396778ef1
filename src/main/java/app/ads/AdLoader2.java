/*
 * Runs the load of one AdPlaceBean. load() collects the sources whose status is AD_STATUS_ON,
 * raises the place's loading flag and starts ads through loadSource. loadSource builds an AdObject
 * per source with createAd and wires its callback to onSourceLoaded or onSourceFailed. Those two
 * handlers share pending, loadingAds and finished to decide when to report, when to try the next
 * source and when to clear the loading flag. setCallback must be called before load for the
 * callback to hear onAdLoading; release makes every later ad result a no-op.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobIntAd;
import com.free.ads.bean.AdmobRewardAd;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.bean.FbIntAd;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdSourcesBean;

import java.util.ArrayList;
import java.util.List;

import callback.AdCallback;
import logging.Logger;

/**
 * Loads the ads of one place from its enabled sources. Priority mode 0 (补位) tries the sources in
 * order until one loads; mode 1 (权重) loads every source at once and leaves the choice among the
 * cached ads to the weighted pick. Every loaded ad is cached; the callback hears the first one, or
 * the last error when none loaded.
 */
public class AdLoader2 {
    private final Context context;
    private final AdPlaceBean adPlaceBean;
    private final List<AdSourcesBean> sources = new ArrayList<>();
    /**
     * Ads started but not yet answered. An ad's result is handled only while the ad is still in
     * this list, so each ad counts once and nothing counts after release.
     */
    private final List<AdObject> loadingAds = new ArrayList<>();
    private AdCallback callback;
    /**
     * Index of the next source to try in priority mode.
     */
    private int nextSource;
    /**
     * Number of loads in flight; the place's loading flag is cleared when it reaches 0.
     */
    private int pending;
    /**
     * Set once the callback has been given a result, success or failure. Ads that load later are
     * still cached but not reported.
     */
    private boolean finished;
    private boolean released;

    public AdLoader2(Context context, AdPlaceBean adPlaceBean) {
        this.context = context;
        this.adPlaceBean = adPlaceBean;
    }

    public AdLoader2 setCallback(AdCallback callback) {
        this.callback = callback;
        return this;
    }

    public void load() {
        if (adPlaceBean.getAdSources() != null) {
            for (AdSourcesBean source : adPlaceBean.getAdSources()) {
                if (source != null && source.getAdStatus() == AdSourcesBean.AD_STATUS_ON) {
                    sources.add(source);
                }
            }
        }
        if (callback != null) {
            callback.onAdLoading();
        }
        adPlaceBean.setLoading(true);
        // In weight mode every source starts here. If createAd or loadAd fails for all of them,
        // pending stays 0 and load reports -1 at once.
        if (adPlaceBean.getPriorMode() == AdPlaceBean.PRIOR_MODE_WEIGHT) {
            for (AdSourcesBean source : sources) {
                loadSource(source);
            }
            if (pending == 0) {
                finishWithError(-1);
            }
        } else if (!loadNextSource()) {
            finishWithError(-1);
        }
    }

    /**
     * Destroys only ads that are still loading. Ads that already loaded were removed from
     * loadingAds when their result arrived, so they are not touched here.
     */
    public void release() {
        released = true;
        for (AdObject ad : loadingAds) {
            if (ad.isLoading()) {
                ad.destroy();
            }
        }
        loadingAds.clear();
    }

    private boolean loadNextSource() {
        while (nextSource < sources.size()) {
            // The cursor moves on even when a source fails to start, so no source is tried twice
            // within this loader.
            if (loadSource(sources.get(nextSource++))) {
                return true;
            }
        }
        return false;
    }

    private boolean loadSource(AdSourcesBean source) {
        final AdObject ad = createAd(source);
        if (ad == null) {
            Logger.warn("unsupported ad source " + source.getAdSourceName() + " / " + source.getAdFormatType());
            return false;
        }
        ad.setAdPlaceId(adPlaceBean.getAdPlaceID());
        ad.setAdPlacementId(source.getAdPlaceID());
        ad.setSourceName(source.getAdSourceName());
        ad.setAdSize(source.getAdSize());
        ad.setAdScreen(source.getAdScreen());
        ad.setWeight(source.getAdWeight());
        ad.setLuckyBonus(source.getLuckyBonus());
        ad.setAdStyle(adPlaceBean.getAdStyle());
        ad.setCreateTime(System.currentTimeMillis());
        ad.setStartLoadTime(System.currentTimeMillis());
        ad.setAdCallback(new AdCallback() {
            @Override
            public void onAdLoaded(AdObject adObject) {
                onSourceLoaded(ad);
            }

            @Override
            public void onAdFailed(int errorCode) {
                onSourceFailed(ad, errorCode);
            }
        });
        // The ad is counted and tracked before loadAd, so a result fired during loadAd finds it in
        // loadingAds. The catch block undoes both if starting throws.
        pending++;
        loadingAds.add(ad);
        try {
            ad.onBaseAdLoadStart();
            ad.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            pending--;
            loadingAds.remove(ad);
            return false;
        }
        return true;
    }

    private AdObject createAd(AdSourcesBean source) {
        String sourceName = source.getAdSourceName();
        String formatType = source.getAdFormatType();
        // An unknown source or format returns null, and loadSource then skips that source with a
        // warning. The SOURCE_FB cases also build the ad item from the context and the source's
        // placement ID.
        if (TextUtils.equals(sourceName, AdSourcesBean.SOURCE_ADMOB)) {
            if (TextUtils.equals(formatType, AdSourcesBean.FORMAT_TYPE_ADV_NAV)) {
                return new AdmobUnifiedAdvanceAd();
            } else if (TextUtils.equals(formatType, AdSourcesBean.FORMAT_TYPE_INT)) {
                return new AdmobIntAd();
            } else if (TextUtils.equals(formatType, AdSourcesBean.FORMAT_TYPE_REWARD)) {
                return new AdmobRewardAd();
            }
        } else if (TextUtils.equals(sourceName, AdSourcesBean.SOURCE_FB)) {
            if (TextUtils.equals(formatType, AdSourcesBean.FORMAT_TYPE_NAV)) {
                FbNativeAd ad = new FbNativeAd();
                ad.setAdItem(new NativeAd(context, source.getAdPlaceID()));
                return ad;
            } else if (TextUtils.equals(formatType, AdSourcesBean.FORMAT_TYPE_INT)) {
                FbIntAd ad = new FbIntAd();
                ad.setAdItem(new InterstitialAd(context, source.getAdPlaceID()));
                return ad;
            }
        }
        return null;
    }

    private void onSourceLoaded(AdObject ad) {
        // Every loaded ad goes into the AdManager cache, even after finished is set; only the
        // first reaches the callback. Example in weight mode with sources A and B: A loads and is
        // cached and reported, then B loads and is only cached, and pending reaching 0 clears
        // loading.
        if (released || !loadingAds.remove(ad)) {
            return;
        }
        pending--;
        AdManager.getInstance().cacheAd(ad);
        if (pending == 0) {
            adPlaceBean.setLoading(false);
        }
        if (!finished) {
            finished = true;
            if (callback != null) {
                callback.onAdLoaded(ad);
            }
        }
    }

    private void onSourceFailed(AdObject ad, int errorCode) {
        if (released || !loadingAds.remove(ad)) {
            return;
        }
        pending--;
        // Priority example with sources A and B: A fails and B is started; B then fails,
        // loadNextSource returns false, and the callback gets B's error code.
        ad.isLoadFailed = true;
        if (finished) {
            if (pending == 0) {
                adPlaceBean.setLoading(false);
            }
            return;
        }
        // Weight mode waits for every load in flight, so the error reported is the code of the
        // last ad to fail.
        if (adPlaceBean.getPriorMode() == AdPlaceBean.PRIOR_MODE_WEIGHT) {
            if (pending == 0) {
                finishWithError(errorCode);
            }
        } else if (!loadNextSource()) {
            finishWithError(errorCode);
        }
    }

    private void finishWithError(int errorCode) {
        finished = true;
        adPlaceBean.setLoading(false);
        // Counted once per failed place load, whether no source could start or every started
        // source failed.
        AdManager.incrementLoadFailCount();
        if (callback != null) {
            callback.onAdFailed(errorCode);
        }
    }
}
