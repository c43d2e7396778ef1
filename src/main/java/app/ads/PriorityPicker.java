package app.ads;

import com.free.ads.bean.AdObject;

import java.util.List;
import java.util.Random;

/**
 * Weighted random choice among cached ads: an ad with weight 10 is picked twice as often as one with
 * weight 5. When no ad has a positive weight, every ad is equally likely.
 */
public class PriorityPicker {
    private static final Random RANDOM = new Random();
    private final List<AdObject> ads;

    public PriorityPicker(List<AdObject> ads) {
        this.ads = ads;
    }

    public AdObject pick() {
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        int total = 0;
        for (AdObject ad : ads) {
            total += Math.max(ad.getWeight(), 0);
        }
        if (total <= 0) {
            return ads.get(RANDOM.nextInt(ads.size()));
        }
        int point = RANDOM.nextInt(total);
        for (AdObject ad : ads) {
            point -= Math.max(ad.getWeight(), 0);
            if (point < 0) {
                return ad;
            }
        }
        return ads.get(ads.size() - 1);
    }
}
