/*
 * Each sample call that finds Wi-Fi connected and a WifiInfo available adds its RSSI to a running
 * sum, records the latest frequency and the highest link speed, and counts itself. collect writes
 * the rounded mean RSSI with the other values and the count as Seconds, but only after one such
 * call; reset clears all four.
 */
package com.bradania.android.sdk.worker.modules;

import android.content.Context;
import android.net.wifi.WifiInfo;

import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.worker.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signal, frequency and link speed of the connected Wi-Fi over the sample (mean RSSI).
 */
public class WifiModule extends BaseModule {

    private int count;
    private long rssiSum;
    private int frequency;
    private int linkSpeed;

    public WifiModule(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Wifi";
    }

    @Override
    protected void sample() {
        if (!SdkUtils.isWifiConnected(context)) return;
        WifiInfo info = SdkUtils.getWifiInfo(context);
        if (info == null) return;
        count++;
        rssiSum += info.getRssi();
        frequency = info.getFrequency();
        linkSpeed = Math.max(linkSpeed, info.getLinkSpeed());
    }

    @Override
    public void collect(JSONObject out, boolean partial, boolean debug) throws JSONException {
        if (count == 0) return;
        JSONObject wifi = new JSONObject();
        // Math.round rounds halves up: RSSI -60 and -63 sum to -123, and -61.5 becomes -61.
        wifi.put("Rssi", Math.round((double) rssiSum / count));
        wifi.put("Frequency", frequency);
        wifi.put("LinkSpeed", linkSpeed);
        wifi.put("Seconds", count);
        out.put(getName(), wifi);
    }

    @Override
    public void reset() {
        count = 0;
        rssiSum = 0;
        frequency = 0;
        linkSpeed = 0;
    }
}
