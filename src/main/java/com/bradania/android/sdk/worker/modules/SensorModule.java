/*
 * Each sample call adds one to total and, when PowerManager reports the device interactive, one to
 * screenOn; collect writes both under "Sensor" once at least one sample has run, and reset zeroes
 * them.
 */
package com.bradania.android.sdk.worker.modules;

import android.content.Context;
import android.os.PowerManager;

import com.bradania.android.sdk.worker.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seconds with the screen on over the sample.
 */
public class SensorModule extends BaseModule {

    private int screenOn;
    private int total;

    public SensorModule(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Sensor";
    }

    @Override
    protected void sample() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        total++;
        // A missing PowerManager still counts toward total: 10 samples with 7 interactive give
        // ScreenOnSeconds 7 and Seconds 10.
        if (pm != null && pm.isInteractive()) screenOn++;
    }

    @Override
    public void collect(JSONObject out, boolean partial, boolean debug) throws JSONException {
        if (total == 0) return;
        JSONObject sensor = new JSONObject();
        sensor.put("ScreenOnSeconds", screenOn);
        sensor.put("Seconds", total);
        out.put(getName(), sensor);
    }

    @Override
    public void reset() {
        screenOn = 0;
        total = 0;
    }
}
