// Stand-in for Google Mobile Ads' MobileAds (v20-v23 API): records initialisation and the request configuration.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static Context appContext;
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
