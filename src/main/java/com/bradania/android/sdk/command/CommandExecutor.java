package com.bradania.android.sdk.command;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.metadata.LocationInfoFetcher;
import com.bradania.android.sdk.metadata.SdkUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the config commands: device values for the logs and the upload of stored command
 * logs.
 */
public final class CommandExecutor {

    private CommandExecutor() {
    }

    /** RSSI of the connected Wi-Fi in dBm; null off Wi-Fi. */
    public static String getWifiRssi(Context context) {
        if (!SdkUtils.isWifiConnected(context)) return null;
        WifiInfo info = SdkUtils.getWifiInfo(context);
        return info == null ? null : String.valueOf(info.getRssi());
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Posts a stored command log to the logger's /logC; true on HTTP 200. */
    public static boolean sendLog(Context context, String log) {
        return postLog(context, "/logC", log);
    }

    /** Posts a stored log as JSON to the logger (the region's API URL when known) plus path; true on HTTP 200. */
    public static boolean postLog(Context context, String path, String log) {
        HttpURLConnection connection = null;
        try {
            String domain = SdkConfig.load(context).getServerUrl();
            String domainByRegion = LocationInfoFetcher.getApiUrl(context);
            if (domainByRegion != null) domain = domainByRegion;
            connection = (HttpURLConnection) new URL(domain + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(log.getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
