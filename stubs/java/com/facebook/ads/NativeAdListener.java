// Stand-in for Facebook Audience Network's NativeAdListener (5.x API).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
