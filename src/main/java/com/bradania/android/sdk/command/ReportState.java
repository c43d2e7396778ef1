package com.bradania.android.sdk.command;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.bradania.android.sdk.metadata.SdkUtils;

/**
 * Per-test report values: the CDN cache statuses seen by the download threads and the Wi-Fi link
 * details.
 */
public final class ReportState {

    /** CF-Cache-Status values of the current test, each followed by ";". Never null. */
    public static String cfData = "";

    private ReportState() {
    }

    /** BSSID of the connected Wi-Fi; "" off Wi-Fi or when hidden. Never null. */
    public static String getBssid(Context context) {
        if (!SdkUtils.isWifiConnected(context)) return "";
        WifiInfo info = SdkUtils.getWifiInfo(context);
        String bssid = info == null ? null : info.getBSSID();
        if (bssid == null || bssid.equals("02:00:00:00:00:00")) return "";
        return bssid;
    }

    /** Wi-Fi link speed in Mbit/s; null off Wi-Fi. */
    public static Integer getLinkSpeed(Context context) {
        if (!SdkUtils.isWifiConnected(context)) return null;
        WifiInfo info = SdkUtils.getWifiInfo(context);
        if (info == null || info.getLinkSpeed() < 0) return null;
        return info.getLinkSpeed();
    }
}
