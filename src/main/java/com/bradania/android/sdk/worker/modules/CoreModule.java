/*
 * Counts sample calls in seconds, and collect writes that count under the "Core" key, adding how
 * many whole seconds old the inherited location is when one is set. collect leaves the count as
 * is; only reset sets it back to zero.
 */
package com.bradania.android.sdk.worker.modules;

import android.content.Context;

import com.bradania.android.sdk.worker.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the sample's location (first in MainThread's list) and counts the sampled seconds.
 */
public class CoreModule extends BaseModule {

    private int seconds;

    public CoreModule(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Core";
    }

    @Override
    protected void sample() {
        seconds++;
    }

    @Override
    public void collect(JSONObject out, boolean partial, boolean debug) throws JSONException {
        JSONObject core = new JSONObject();
        core.put("Seconds", seconds);
        if (location != null) {
            // Division truncates: a fix 2,750 ms old gives 2.
            core.put("LocationAgeSec", (System.currentTimeMillis() - location.getTime()) / 1000L);
        }
        out.put(getName(), core);
    }

    @Override
    public void reset() {
        seconds = 0;
    }
}
