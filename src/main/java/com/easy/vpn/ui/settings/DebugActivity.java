/*
 * Shows a diagnostics screen with app, device, phone, IP lookup and network details, reached from
 * the hidden entry in SettingsFragment. onCreate fills every label from PrefsStore and
 * VpnAppManager, then registers a NetworkChangeCallback whose tasks call showNetworkType on the UI
 * thread as networks appear or drop. The refresh buttons fetch JSON from two public IP lookup
 * services, store the raw body in PrefsStore and redraw the matching label, so a later visit shows
 * the last stored result. onDestroy unregisters the callback that watchNetwork registered.
 */
package com.easy.vpn.ui.settings;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.easy.vpn.R;
import com.easy.vpn.vpn.VpnAppManager;
import com.easy.vpn.vpn.data.ServerBean;

import app.activity.ToolbarActivity;
import databinding.DebugBinding;
import data.PrefsStore;

import toast.ToastUtil;

import http.HttpCallback;
import http.HttpClient;

import logging.Logger;

import device.DeviceInfo;
import urls.UrlBuilder;

import okhttp3.Request;
import okhttp3.Response;

import callback.ServerCallback;

public class DebugActivity extends ToolbarActivity {
    DebugBinding binding;
    PrefsStore ipStore;
    VpnAppManager vpnManager;
    /**
     * Kept so onDestroy can unregister the same instance that was registered.
     */
    private NetworkChangeCallback networkCallback;

    /**
     * The empty NetworkRequest puts no capability filter on the request, so the callback hears
     * about any network the system reports.
     */
    private void watchNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new NetworkChangeCallback(this, connectivityManager);
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
    }

    /**
     * Each label is a localized prefix plus a current value; it reads ipStore and vpnManager, so
     * both must be assigned first.
     */
    private void showAppInfo() {
        this.binding.appInfoText.setText(getString(R.string.app_url_holder) + UrlBuilder.getStoreUrl(this, getPackageName()));
        this.binding.deviceInfoText.setText(getString(R.string.app_device) + DeviceInfo.getModel());
        this.binding.buildTypeText.setText(getString(R.string.app_build) + "release");
        this.binding.deviceIdText.setText(getString(R.string.app_device_id) + UrlBuilder.getDeviceId(this));
        this.binding.versionCodeText.setText(getString(R.string.app_version_code) + UrlBuilder.getVersionCode(this));
        this.binding.countryCodeText.setText(getString(R.string.app_country_code) + this.ipStore.getCurrentCountryCode());
        this.binding.ipAddressText.setText(getString(R.string.app_ip_address) + this.vpnManager.getCountryCode());
        this.binding.resolvedIpText.setText(getString(R.string.app_resolved_ip) + this.vpnManager.resolveCountryCode(this));
    }

    private void showIpApiResult() {
        this.binding.ipApiText.setText(getString(R.string.app_ip_api) + this.ipStore.getCurrentIpApi());
    }

    private void showIpInfoResult() {
        this.binding.ipInfoText.setText(getString(R.string.app_ip_info) + this.ipStore.getCurrentIpInfo());
    }

    /**
     * Called by NetworkAvailableTask with the new network and by NetworkLostTask with two nulls;
     * the null network skips the manager entirely, so a null manager is fine in that case.
     */
    final void showNetworkType(ConnectivityManager connectivityManager, Network network) {
        TextView textView;
        String text;
        if (network == null) {
            textView = this.binding.networkTypeText;
            text = "not connected";
        } else {
            String typeName = "";
            // On API 23 and up the passed network only decides connected versus not; the label
            // describes whatever the system reports as the active network.
            if (Build.VERSION.SDK_INT >= 23) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork == null) {
                    return;
                }
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities == null) {
                    // Gone again while the network changes: the label likewise keeps its text.
                    return;
                }
                // Checked in this order, so a network that reports both Wi-Fi and cellular
                // transport shows WIFI; a VPN-only or other transport leaves typeName empty and
                // shows "networkType = ".
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    typeName = "WIFI";
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    typeName = "MOBILE";
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    typeName = "ETHERNET";
                }
            } else {
                // Older releases take the type name straight from NetworkInfo; with no active
                // network the label reads "networkType = ".
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    typeName = activeNetworkInfo.getTypeName();
                }
            }
            textView = this.binding.networkTypeText;
            text = "networkType = " + typeName;
        }
        textView.setText(text);
    }

    /**
     * Any exception from the telephony calls is printed and the label keeps its previous text.
     */
    private void showPhoneInfo() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                int phoneType = telephonyManager.getPhoneType();
                // The nested conditional maps the phone type constant to a name, for example
                // PHONE_TYPE_CDMA gives "CDMA", and any type that is not GSM, CDMA or SIP gives
                // "NONE".
                String text = "phoneType = " + (phoneType != TelephonyManager.PHONE_TYPE_GSM ? phoneType != TelephonyManager.PHONE_TYPE_CDMA ? phoneType != TelephonyManager.PHONE_TYPE_SIP ? "NONE" : "SIP" : "CDMA" : "GSM") + "\nNetwork Country Code = " + telephonyManager.getNetworkCountryIso().toUpperCase();
                String withOperator = text + "\nsimOperator = " + telephonyManager.getSimOperator();
                this.binding.phoneInfoText.setText(withOperator + "\nsimOperatorName = " + telephonyManager.getSimOperatorName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain HTTP request; the refreshed result replaces the stored IP API value and label only on
     * success, while errors and failures are just logged.
     */
    public void onClickRefreshIpApi(View view) {
        Request request = new Request.Builder().url("http://ip-api.com/json/").build();
        HttpClient.getInstance().getOkHttpClient().newCall(request).enqueue(new HttpCallback() {

            @Override
            public void onError(Response response) {
                try {
                    Logger.logError("onError = " + response.code() + " " + response.message());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exc) {
                try {
                    Logger.logError("onFail = " + exc.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    // The body can be read only once, so it is kept in a local and used both for
                    // the log and the store.
                    String body = response.body().string();
                    Log.i("ipString", body);
                    DebugActivity.this.ipStore.setCurrentIpApi(body);
                    DebugActivity.this.showIpApiResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as onClickRefreshIpApi, but it goes to the second lookup service and writes to the
     * IP info slot; the request also carries a tag.
     */
    public void onClickRefreshIpInfo(View view) {
        Request request = new Request.Builder().url("https://ipinfo.io/json").tag("http_tag_set_ip_info").build();
        HttpClient.getInstance().getOkHttpClient().newCall(request).enqueue(new HttpCallback() {

            @Override
            public void onError(Response response) {
                try {
                    Logger.logError("onError = " + response.code() + " " + response.message());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exc) {
                try {
                    Logger.logError("onFail = " + exc.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Response response) {
                try {
                    String body = response.body().string();
                    Log.i("ipString", body);
                    DebugActivity.this.ipStore.setCurrentIpInfo(body);
                    DebugActivity.this.showIpInfoResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The progress bar is shown before the request and hidden again on both success and failure,
     * so it never stays visible after a reply.
     */
    public void onClickRefreshServer(View view) {
        this.binding.progressBar.setVisibility(View.VISIBLE);
        VpnAppManager.getInstance().requestServers(this, new ServerCallback() {

            @Override
            public void onFailure() {
                ToastUtil.showToast(DebugActivity.this, R.string.get_server_fail);
                DebugActivity.this.binding.progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onServerBeanLoaded(ServerBean serverBean) {
                // Only the fastest location from the loaded ServerBean is shown.
                DebugActivity.this.binding.fastestServerText.setText(DebugActivity.this.getString(R.string.app_fastest_server) + serverBean.getFastestLocation());
                DebugActivity.this.binding.progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The typed text goes to vpnManager.setCountryCode, and showAppInfo re-runs so the IP line
     * reflects it.
     */
    public void onClickSetCountryCode(View view) {
        this.vpnManager.setCountryCode(this.binding.countryCodeInput.getText().toString());
        showAppInfo();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The binding must be inflated and the fields assigned before the show calls, which read
        // them; watchNetwork comes last, once the network label exists.
        super.onCreate(bundle);
        this.binding = DebugBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        this.ipStore = PrefsStore.getInstance(this);
        this.vpnManager = VpnAppManager.getInstance();
        showAppInfo();
        showPhoneInfo();
        showIpInfoResult();
        showIpApiResult();
        watchNetwork();
    }

    /**
     * Releases the registration made in watchNetwork, so the system stops posting tasks that would
     * touch this finished activity.
     */
    @Override
    protected void onDestroy() {
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        super.onDestroy();
    }
}
