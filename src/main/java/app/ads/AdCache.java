/*
 * Holds loaded ad objects in insertion order and answers which one can serve a given place. Adding
 * an ad notifies registered observers with that ad. Lookups match on place id, plus placement id
 * for findAd, and accept only entries that report isAdAvailable.
 */
package app.ads;

import android.text.TextUtils;

import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import logging.Logger;

public class AdCache extends Observable {
    private List<AdObject> ads = new ArrayList();

    public void addAd(AdObject ad) {
        this.ads.add(ad);
        // Observable ignores notifyObservers unless setChanged was called first, so this order is
        // required.
        super.setChanged();
        Logger.debug("addToCacheList notifyObservers observer count = " + super.countObservers());
        super.notifyObservers(ad);
    }

    /**
     * Null entries are skipped, and the scan returns true on the first available entry whose place
     * id matches.
     */
    public boolean hasAvailableAd(AdPlaceBean adPlaceBean) {
        for (AdObject ad : this.ads) {
            if (ad != null && ad.isAdAvailable() && ad.getAdPlaceId().equals(adPlaceBean.getAdPlaceID())) {
                return true;
            }
        }
        return false;
    }

    public AdObject findAd(String adPlacementId, String adPlaceId) {
        if (TextUtils.isEmpty(adPlacementId)) {
            return null;
        }
        if (TextUtils.isEmpty(adPlaceId)) {
            return null;
        }
        AdObject found = null;
        // The loop does not stop on a match, so the last matching available ad in insertion order
        // wins. Empty ids return null before any scan.
        for (AdObject ad : this.ads) {
            if (TextUtils.equals(ad.getAdPlacementId(), adPlacementId) && TextUtils.equals(ad.getAdPlaceId(), adPlaceId) && ad.isAdAvailable()) {
                found = ad;
            }
        }
        return found;
    }

    public AdObject findAdForPlace(AdPlaceBean adPlaceBean) {
        AdObject found = null;
        for (AdObject ad : this.ads) {
            // Same last-match rule as findAd, but it also skips null entries and empty place ids.
            if (!(ad == null || TextUtils.isEmpty(ad.getAdPlaceId()) || !ad.getAdPlaceId().equals(adPlaceBean.getAdPlaceID()) || !ad.isAdAvailable())) {
                found = ad;
            }
        }
        return found;
    }

    public AdObject findPriorAd(AdPlaceBean adPlaceBean) {
        List<AdObject> availableAds = new ArrayList();
        for (AdObject ad : this.ads) {
            if (ad.getAdPlaceId().equals(adPlaceBean.getAdPlaceID()) && ad.isAdAvailable()) {
                availableAds.add(ad);
            }
        }
        if (availableAds.isEmpty()) {
            return null;
        }
        // Complement mode takes the first available match, unlike findAdForPlace, which takes the
        // last. Any other mode lets PriorityPicker choose among all matches.
        return adPlaceBean.getPriorMode() == AdPlaceBean.PRIOR_MODE_COMPLEMENT ? availableAds.get(0) : new PriorityPicker(availableAds).pick();
    }

    public void removeAd(AdObject adObject) {
        this.ads.remove(adObject);
    }

    public void removeFailedAds() {
        // An explicit iterator lets entries be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<AdObject> it = this.ads.iterator();
        while (it.hasNext()) {
            if (it.next().isLoadFailed) {
                it.remove();
            }
        }
    }
}
