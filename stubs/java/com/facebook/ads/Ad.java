// Stand-in for Facebook Audience Network's Ad (5.x API): the common face of its ads.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
