/*
 * Keeps no sampled state: at collect time it reads SIM state, SIM operator and operator name for
 * each inherited measurement's subscription id and puts them into that subscription's entry, so
 * the values reflect the moment of collect. Nothing is added when the telephony service lookup
 * returns null.
 */
package com.bradania.android.sdk.worker.modules;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.data.measurement.Measurement;
import com.bradania.android.sdk.worker.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SIM state and SIM operator of each subscription.
 */
public class TelephonyModule extends BaseModule {

    public TelephonyModule(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Telephony";
    }

    @Override
    protected void sample() {
    }

    @Override
    public void collect(JSONObject out, boolean partial, boolean debug) throws JSONException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) return;
        for (Measurement m : measurements) {
            // The per-subscription manager gives each id its own SIM values on multi-SIM devices.
            TelephonyManager sub = tm.createForSubscriptionId(m.id);
            JSONObject entry = subscription(out, m.id);
            entry.put("SimState", sub.getSimState());
            entry.put("SimOperator", sub.getSimOperator());
            entry.put("SimOperatorName", sub.getSimOperatorName());
        }
    }
}
