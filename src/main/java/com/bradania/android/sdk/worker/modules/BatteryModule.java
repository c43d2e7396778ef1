/*
 * A module with no per-second state: sample does nothing, and collect reads the battery level and
 * charging state at the moment it is called, under a "Battery" object.
 */
package com.bradania.android.sdk.worker.modules;

import android.content.Context;
import android.os.BatteryManager;

import com.bradania.android.sdk.metadata.SdkUtils;
import com.bradania.android.sdk.worker.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Battery level and charging state when the sample is taken.
 */
public class BatteryModule extends BaseModule {

    public BatteryModule(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Battery";
    }

    @Override
    protected void sample() {
    }

    @Override
    public void collect(JSONObject out, boolean partial, boolean debug) throws JSONException {
        JSONObject battery = new JSONObject();
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge in percent; without a BatteryManager,
        // Level is left out.
        if (bm != null) battery.put("Level", bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
        Boolean charging = SdkUtils.isCharging(context);
        // Charging is left out when SdkUtils cannot tell and returns null.
        if (charging != null) battery.put("Charging", charging);
        // The object is written even when empty, so the "Battery" key is always present.
        out.put(getName(), battery);
    }
}
