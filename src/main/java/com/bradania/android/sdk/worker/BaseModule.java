package com.bradania.android.sdk.worker;

import android.content.Context;
import android.location.Location;

import com.bradania.android.sdk.data.measurement.Measurement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One contributor to the passive sample. MainThread updates it every second and collects what it
 * gathered since the last reset into the sample.
 */
public abstract class BaseModule {

    protected final Context context;
    protected Location location;
    protected Measurement[] measurements = new Measurement[0];

    protected BaseModule(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public boolean isEnabled() {
        return true;
    }

    public Location getLocation() {
        return location;
    }

    public void update(Location location, Measurement[] measurements) {
        this.location = location;
        this.measurements = measurements;
        try {
            sample();
        } catch (Exception ignored) {
        }
    }

    /** Takes this second's reading. */
    protected abstract void sample();

    /** Writes the values gathered since the last reset into out. */
    public abstract void collect(JSONObject out, boolean partial, boolean debug) throws JSONException;

    public void reset() {
    }

    /** Halts the module; what it gathered stays for the final sample (MainThread resets it after collecting). */
    public void stop() {
    }

    /** The collected values as a JSON object string. */
    public Object getResult(int index) {
        JSONObject result = new JSONObject();
        try {
            collect(result, true, true);
        } catch (JSONException ignored) {
        }
        return result.toString();
    }

    /** The entry of a subscription in the sample's subscriptions object. */
    protected static JSONObject subscription(JSONObject out, int subId) throws JSONException {
        JSONObject entry = out.optJSONObject("subId_" + subId);
        if (entry == null) {
            entry = new JSONObject();
            out.put("subId_" + subId, entry);
        }
        return entry;
    }
}
