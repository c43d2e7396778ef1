/*
 * Shows live Wi-Fi signal strength on a gauge. The test button starts a Timer that samples RSSI
 * (received signal strength) once a second and hops to the UI thread to move the pointer and set a
 * quality caption. A network callback registered in onCreate toggles the "not connected" hint and
 * stops a running test when no network is active. Stopping a test, from the button, from loss of
 * Wi-Fi or from onDestroy, cancels the timer and resets the gauge to its disconnected reading.
 */
package com.easy.vpn.ui.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.activity.ToolbarActivity;
import app.ads.AdManager;
import callback.AdCallback;
import app.interstitial.InterstitialManager;
import app.ui.binding.SpeedometerCardBinding;
import com.free.ads.bean.AdObject;

import com.easy.vpn.R;

import java.util.Timer;
import java.util.TimerTask;

public class WifiSignalActivity extends ToolbarActivity  {


    /**
     * Non-null only while a test runs; stopTesting cancels it and nulls it.
     */
    private Timer timer;
    private boolean testing = false;
    private WifiManager wifiManager;
    private SpeedometerCardBinding binding;
    private WifiNetworkCallback networkCallback;

    /**
     * An empty NetworkRequest uses the default capabilities, so the callback is not limited to
     * Wi-Fi; onNetworkChanged filters by type. onDestroy unregisters this callback.
     */
    private void registerNetworkCallback() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new WifiNetworkCallback(this, connMgr);
        connMgr.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
    }

    /**
     * Each resume starts a new load; only a successful load initialises the native ad view, and
     * failure or close leaves the screen unchanged.
     */
    private void loadAd() {
        AdManager.getInstance().loadAdWithCallback("vpn_shouye2", new AdCallback() {
            @Override
            public void onAdLoaded(AdObject adObject) {
                binding.nativeAdSignal.init(0, 0, "vpn_shouye2");
            }

            @Override
            public void onAdFailed(int errorCode) {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Reads the currently active network rather than the one reported. With no active network the
     * test stops and the hint shows; an active non-Wi-Fi network leaves the hint as it is; an
     * active Wi-Fi network shows or hides the hint by its connected state.
     */
    final void onNetworkChanged(ConnectivityManager conn, Network network) {
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info == null) {
            stopTesting();
            binding.hintNotConnected.setVisibility(View.VISIBLE);
            return;
        }
        if (info.getType() != ConnectivityManager.TYPE_WIFI) {
            return;
        }
        if (info.isConnected()) {
            binding.hintNotConnected.setVisibility(View.INVISIBLE);
        } else {
            binding.hintNotConnected.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Puts the gauge back at -80 over 300 ms and hides the RSSI text, which is the resting state
     * shown outside a test.
     */
    private void showDisconnectedState() {
        binding.signalLevelText.setText(R.string.wifi_signal_disconnected);
        binding.pointerSpeedometer.speedTo(-80, 300L);
        binding.rssiText.setVisibility(View.INVISIBLE);
        binding.testButton.setText(R.string.test);
    }

    private void showInterstitial() {
        InterstitialManager.getInstance().show(getSupportFragmentManager(), null);
    }

    /**
     * Toggles on the testing flag, so one tap starts sampling and the next stops it.
     */
    public void onClickTestButton(View view) {
        if (testing) {
            stopTesting();
        } else {
            startTesting();
        }
    }

    /**
     * Runs on the Timer's background thread, so all view work is posted to the UI thread. If Wi-Fi
     * was switched off between ticks, the test stops instead of showing a stale reading.
     */
    private void pollSignalStrength() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                    stopTesting();
                    return;
                }
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    int rssi = connectionInfo.getRssi();
                    binding.pointerSpeedometer.speedTo(rssi, 300L);
                    binding.rssiText.setVisibility(View.VISIBLE);
                    binding.rssiText.setText(getString(R.string.wifi_signal_strength, rssi));
                    updateSignalLevel(rssi);
                }
            }
        });
    }


    /**
     * Refuses to start while Wi-Fi is not enabled and shows the hint instead. A delay of 0 takes
     * the first sample at once, then one every 1000 ms.
     */
    private void startTesting() {
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            binding.hintNotConnected.setVisibility(View.VISIBLE);
            return;
        }
        binding.hintNotConnected.setVisibility(View.INVISIBLE);

        testing = true;
        binding.testButton.setText(R.string.stop);
        timer = new Timer();
        // sample the signal strength once a second
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                pollSignalStrength();
            }
        }, 0, 1000);
    }

    /**
     * Also called when no test is running, such as when the network drops, so it still resets the
     * flag and the display.
     */
    private void stopTesting() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        testing = false;
        showDisconnectedState();
    }


    /**
     * Boundaries, traced: -25 is great; -30 is good, because great needs strictly above -30; -60
     * is good; -65 and -70 are moderate; -71 is bad.
     */
    private void updateSignalLevel(int rssi) {
        int captionResId;
        if (rssi > -30) {
            captionResId = R.string.wifi_signal_level_great;
        } else if (rssi >= -60) {
            captionResId = R.string.wifi_signal_level_good;
        } else if (rssi >= -70) {
            captionResId = R.string.wifi_signal_level_moderate;
        } else {
            captionResId = R.string.wifi_signal_level_bad;
        }
        binding.signalLevelText.setText(captionResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=SpeedometerCardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        registerNetworkCallback();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_wifi_signal_strength, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The refresh item only shows an interstitial; readings are refreshed by the test timer.
        if (id == R.id.action_refresh) {
            showInterstitial();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    @Override
    protected void onDestroy() {
        // A running test's timer and the network callback both hold this activity.
        stopTesting();
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        super.onDestroy();
    }
}
