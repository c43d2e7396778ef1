/*
 * Sets up the application process. Two native libraries load when the class is first loaded;
 * onCreate then installs a log interceptor. Only in the app's main process does it start
 * analytics, the mobile ads SDK, the ad limiter and ad manager, and the app-open ad manager. In
 * any other process it instead disables WebView on API 28 and later. setAppOpenAdsEnabled reaches
 * the app-open manager through a static field, so it has an effect only after initServices has run
 * in this process.
 */
package com.easy.vpn.app;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Process;
import android.webkit.WebView;

import com.easy.vpn.R;

import limits.AdLimiter;

import app.ads.AdManager;

import analytics.Analytics;

import com.free.ads.AppOpenManager;
import com.google.android.gms.ads.MobileAds;

import logging.LogInterceptor;
import logging.Logger;

import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

import org.strongswan.android.logic.StrongSwanApplication;

import settings.Settings;

public class App extends StrongSwanApplication {
    /**
     * Static so setAppOpenAdsEnabled can reach it without an App reference; it stays null in any
     * process that skips initServices.
     */
    private static AppOpenManager appOpenManager;

    static {
        // Runs once when the class loads, before onCreate, so the native code is loaded in every
        // process of the app, including those that skip initServices.
        System.loadLibrary("vpncore");
        System.loadLibrary("decode-lib");
    }

    /**
     * Does nothing while appOpenManager is null, as in a secondary process or before onCreate has
     * reached initServices.
     */
    public static void setAppOpenAdsEnabled(boolean enabled) {
        if (appOpenManager != null) {
            appOpenManager.setEnabled(enabled);
        }
    }

    private String getCurrentProcessName() {
        // Application.getProcessName exists only from API 28; older versions read the name from
        // the running process with this pid, else from ApplicationInfo (the main process's name).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            for (ActivityManager.RunningAppProcessInfo process : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses()) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
            return getApplicationInfo().processName;
        }
    }

    private void initServices() {
        // Analytics is built first with uncaught-exception capture on, so a crash later in
        // start-up can still be recorded.
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(2)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, "ANALYTICS_API_KEY");

        // An exception from ad SDK start-up is logged and swallowed so the rest of initServices
        // still runs; the extra event is sent only when the exception carries a message.
        try {
            MobileAds.initialize(this);
        } catch (Exception e) {
            Analytics.logException(e);
            if (e.getMessage() != null) {
                Analytics.logEvent("AdmobInitCrash", "crash", "start_up");
            }
        }

        AdLimiter.setServerUrl("https://api.service.example/api.php");
        AdManager.getInstance().init(false, Settings.get("audience"), "https://api.service.example/api.php", 0,
                ContextCompat.getColor(this, R.color.ad_card_background));

        appOpenManager = new AppOpenManager(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The interceptor returns false for every level and message.
        Logger.setInterceptor(new LogInterceptor() {
            @Override
            public boolean intercept(int level, String message) {
                return false;
            }
        });

        // Services are only initialised in the main process; other processes just turn off WebView.
        String processName = getCurrentProcessName();
        if (!getPackageName().equals(processName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WebView.disableWebView();
            }
        } else {
            initServices();
        }
    }
}
