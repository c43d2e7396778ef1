/*
 * update stores the given location and a new Measurement built from the changed one; collect then
 * marks that measurement's subscription entry as the trigger with its network type. sample does
 * nothing, so output depends only on the latest update, and reset drops the trigger but leaves the
 * location.
 */
package com.bradania.android.sdk.worker.modules;

import android.content.Context;
import android.location.Location;

import com.bradania.android.sdk.data.measurement.Measurement;
import com.bradania.android.sdk.worker.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks the subscription whose change triggered the sample, with the state it changed to.
 */
public class PassiveModule extends BaseModule {

    private Measurement trigger;

    public PassiveModule(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Passive";
    }

    public void update(Location location, Measurement changed) {
        this.location = location;
        // A null change clears any earlier trigger, so collect then adds nothing.
        this.trigger = changed == null ? null : new Measurement(changed);
    }

    @Override
    protected void sample() {
    }

    @Override
    public void collect(JSONObject out, boolean partial, boolean debug) throws JSONException {
        if (trigger == null) return;
        JSONObject entry = subscription(out, trigger.id);
        entry.put("Trigger", true);
        // A null type is written as "-", the same placeholder the Network tallies use.
        entry.put("TriggerNetworkType", trigger.networkType == null ? "-" : trigger.networkType);
    }

    @Override
    public void reset() {
        trigger = null;
    }
}
