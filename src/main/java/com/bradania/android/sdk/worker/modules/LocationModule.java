/*
 * Scans the inherited location on each sample call, keeping the lowest accuracy and highest speed
 * the readings report, and collect writes those under "Location". Both start null, so the first
 * reading that carries a value is taken as is; reset returns them to null.
 */
package com.bradania.android.sdk.worker.modules;

import android.content.Context;
import android.location.Location;

import com.bradania.android.sdk.worker.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Best accuracy and highest speed of the location over the sample.
 */
public class LocationModule extends BaseModule {

    private Float bestAccuracy;
    private Float maxSpeed;

    public LocationModule(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Location";
    }

    @Override
    protected void sample() {
        Location loc = location;
        if (loc == null) return;
        // Lower accuracy is better: readings of 12, 8 then 15 leave 8.
        if (loc.hasAccuracy() && (bestAccuracy == null || loc.getAccuracy() < bestAccuracy)) bestAccuracy = loc.getAccuracy();
        if (loc.hasSpeed() && (maxSpeed == null || loc.getSpeed() > maxSpeed)) maxSpeed = loc.getSpeed();
    }

    @Override
    public void collect(JSONObject out, boolean partial, boolean debug) throws JSONException {
        // If neither value was ever reported, no "Location" key is added.
        if (bestAccuracy == null && maxSpeed == null) return;
        JSONObject info = new JSONObject();
        if (bestAccuracy != null) info.put("BestAccuracy", bestAccuracy);
        if (maxSpeed != null) info.put("MaxSpeed", maxSpeed);
        out.put(getName(), info);
    }

    @Override
    public void reset() {
        bestAccuracy = null;
        maxSpeed = null;
    }
}
