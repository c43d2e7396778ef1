package com.bradania.android.sdk.config.wifi;

import android.content.Context;

import com.bradania.android.sdk.config.SdkConfig;
import com.bradania.android.sdk.metadata.LocationInfoFetcher;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Upload of stored Wi-Fi logs (type "logW").
 */
public final class WifiLogSender {

    private WifiLogSender() {
    }

    /** Posts a stored Wi-Fi log to the logger's /logW; true on HTTP 200. */
    public static boolean sendLog(Context context, String log) {
        HttpURLConnection connection = null;
        try {
            String domain = SdkConfig.load(context).getServerUrl();
            String domainByRegion = LocationInfoFetcher.getApiUrl(context);
            if (domainByRegion != null) domain = domainByRegion;
            connection = (HttpURLConnection) new URL(domain + "/logW").openConnection();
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
