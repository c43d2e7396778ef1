/*
 * A passive-sample module that counts update calls and measures wall-clock time since construction
 * or the last reset. It writes both as the top-level Duration and Ticks values.
 */
package com.bradania.android.sdk.worker.modules;

import android.content.Context;

import com.bradania.android.sdk.worker.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "Timer" module: how long the sample covers and how many one-second ticks it got (top level).
 */
public class AlarmModule extends BaseModule {

    private long since = System.currentTimeMillis();
    private int ticks;

    public AlarmModule(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Timer";
    }

    @Override
    protected void sample() {
        // BaseModule.update calls sample once per invocation, so Ticks counts updates.
        ticks++;
    }

    @Override
    public void collect(JSONObject out, boolean partial, boolean debug) throws JSONException {
        out.put("Duration", System.currentTimeMillis() - since);
        out.put("Ticks", ticks);
    }

    @Override
    public void reset() {
        // The clock and the counter restart together, so Duration and Ticks describe the same
        // span.
        since = System.currentTimeMillis();
        ticks = 0;
    }
}
