/*
 * Runs the start-up flow: wait for the terms to be accepted, find the user's country, then either
 * show a start ad or load the ad config, and end on the main screen. onStart posts
 * checkTermsAccepted after 300 ms. If the terms are not accepted, WelcomeActivity opens through
 * welcomeLauncher, and a RESULT_OK result re-enters ensureServerConfig. ensureServerConfig checks
 * the network and resolves a country code, running an IP lookup when none is known or stored, then
 * hands on to checkAdConsent. If the network is down, a dialog appears whose only button calls
 * closeTask.
 */
package com.easy.vpn.ui.welcome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;

import com.easy.vpn.R;
import com.easy.vpn.app.App;
import com.easy.vpn.ui.activity.MainActivity;
import com.easy.vpn.vpn.VpnAppManager;
import com.free.ads.bean.AdObject;

import common.NetworkUtils;

import logging.Logger;

import app.ads.AdManager;

import callback.IpCallback;

import data.PrefsStore;

import callback.AdCallback;
import callback.AdCloseListener;
import callbacks.ConfigListener;

import app.activity.ToolbarActivity;

public class SplashActivity extends ToolbarActivity {

    /**
     * Holds the 10-second ad timeout and is null when none is pending. startTimeout arms at most
     * one timeout, and cancelTimeout nulls the field so the next call can arm again.
     */
    private Handler handler;
    // Set once the flow has passed the terms and the network check: later starts leave it to run
    // to its end instead of running it again.
    private boolean serverConfigStarted;

    /**
     * Shows the start ad only when this is not the first init, the cached ad config is valid and
     * load failures have not passed their limit. Otherwise it loads the config and leaves the ad
     * out.
     */
    private void checkAdConsent() {
        // 检查网络状态
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetworkError();
            return;
        }

            boolean validCache = AdManager.isConfigCacheValid();
            boolean hasExceededFailures = AdManager.hasExceededLoadFailures();

            // On a first launch isFirstInit is true, so the config is fetched and no ad is shown;
            // onConfigLoaded then clears the flag, so a later launch with a valid cache takes the
            // ad path.
            if (!AdManager.isFirstInit() && validCache && !hasExceededFailures) {
                showSplashAd();
                return;
            }
            
            AdManager.loadConfigFromServer(new ConfigListener() {
                @Override
                public void onConfigStart() {}

                @Override
                public void onConfigFinished() {
                    // The main screen opens on onConfigFinished, not on onConfigLoaded.
                    gotoMain();
                }

                @Override
                public void onConfigLoaded() {
                    AdManager.setFirstInit(false);
                }
            });
    }

    private void ensureServerConfig() {
        if (serverConfigStarted) {
            return;
        }
        // 检查网络状态
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetworkError();
            return;
        }
        // The flag is set only after the network check passes, so a start that ended at the
        // network dialog can run the flow again on a later onStart.
        serverConfigStarted = true;

        // A known country code skips the IP lookup entirely.
        String countryCode = VpnAppManager.getInstance().resolveCountryCode(this);
        if (!TextUtils.isEmpty(countryCode)) {
            checkAdConsent();
            return;
        }

        String ipInfoJson = PrefsStore.getInstance(this).getCurrentIpInfo();
        // The lookup runs only when no IP info is stored; its failure and its success both
        // continue to checkAdConsent.
        if (ipInfoJson.isEmpty()) {
            VpnAppManager.getInstance().fetchIpInfo(this, new IpCallback() {
                @Override
                public void onFailure() {
                    checkAdConsent();
                }

                @Override
                public void onCountryResolved(String country) {
                    checkAdConsent();
                }
            });
        } else {
            checkAdConsent();
        }
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity reaches
     * STARTED, which the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent>
            welcomeLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onWelcomeResult);

    private void onWelcomeResult(ActivityResult result) {
        // Any other result, such as the user backing out, leaves the splash screen idle until the
        // next onStart.
        if (result.getResultCode() == RESULT_OK) {
            ensureServerConfig();
        }
    }

    private void checkTermsAccepted() {
        boolean accepted = PrefsStore.getInstance(this).isPolicyAccepted();
        if (accepted) {
            ensureServerConfig();
        } else {
            openWelcomeDelayed();
        }
    }

    /**
     * Target of the network dialog's only button; it calls closeTask and does not retry.
     */
    private void onDialogOkClicked(DialogInterface dialog, int which) {
        closeTask();
    }

    private void openWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        welcomeLauncher.launch(intent);
    }

    private void showSplashAd() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetworkError();
            return;
        }

        // The timeout is armed before the ad is requested; the load result or the timeout,
        // whichever comes first, decides, because both ad callbacks cancel the timeout.
        startTimeout();

        AdManager.getInstance().loadAdWithCallback("vpn_qidong", new AdCallback() {
            @Override
            public void onAdLoaded(AdObject ad) {
                cancelTimeout();
                // The ad is shown only while the activity is at least STARTED; closing it opens
                // the main screen.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    ad.setAdOnCloseListener(new AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            gotoMain();
                        }
                    });
                    ad.showAd(SplashActivity.this);
                }
            }

            @Override
            public void onAdLoading() {
            }

            @Override
            public void onAdFailed(int error) {
                cancelTimeout();
                Logger.logError("" + error);
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    gotoMain();
                }
            }
        });
    }

    // 显示网络错误弹窗
    private void showNetworkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTitleStyle);
        builder.setTitle(R.string.no_internet_connection_title)
                .setMessage(R.string.no_internet_connection_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    onDialogOkClicked(dialog, which);
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void gotoMain() {
        // finish only schedules the teardown, so startActivity from this still-live context works
        // after it.
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    // Goes on to the main screen if no ad has arrived within 10 seconds
    private void startTimeout() {
        // A second call while a timeout is pending does nothing.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gotoMain();
                }
            }, 10000);
        }
    }
    
    private void openWelcomeDelayed() {
        // Uses its own Handler, so cancelTimeout does not remove this 300 ms post.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            openWelcome();
        }, 300);
    }

    private void cancelTimeout() {
        if (handler != null) {
            // Passing null drops every pending post on this handler, which here is only the
            // timeout.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Turns off the app-wide app-open ads flag; nothing in this class turns it back on.
        App.setAppOpenAdsEnabled(false);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps a pending timeout from calling gotoMain on a destroyed activity.
        cancelTimeout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including when the activity comes back to the front, so a policy
        // accepted in the meantime is picked up here; serverConfigStarted stops this and
        // onWelcomeResult from both running the flow.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            checkTermsAccepted();
        }, 300);
    }
}
