// Stand-in for Google Mobile Ads' MediaContent (v20-v23 API): what a native ad's media shows.
package com.google.android.gms.ads;

public interface MediaContent {
    boolean hasVideoContent();

    float getAspectRatio();
}
