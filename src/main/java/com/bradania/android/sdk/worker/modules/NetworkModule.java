/*
 * Each sample call tallies, for every inherited measurement, one more count under its subscription
 * id and network type; collect writes each subscription's tallies as NetworkTypeSeconds in the
 * entry that subscription returns. Tallies carry across collect calls until reset empties the map.
 */
package com.bradania.android.sdk.worker.modules;

import android.content.Context;

import com.bradania.android.sdk.data.measurement.Measurement;
import com.bradania.android.sdk.worker.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Seconds on each network type, per subscription.
 */
public class NetworkModule extends BaseModule {

    /**
     * The inner LinkedHashMap keeps types in first-seen order.
     */
    private final Map<Integer, Map<String, Integer>> seconds = new HashMap<>();

    public NetworkModule(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Network";
    }

    @Override
    protected void sample() {
        for (Measurement m : measurements) {
            Map<String, Integer> perType = seconds.get(m.id);
            if (perType == null) {
                perType = new LinkedHashMap<>();
                seconds.put(m.id, perType);
            }
            // A null type is counted under "-": two samples with none and one with LTE give
            // {"-":2,"LTE":1}.
            String type = m.networkType == null ? "-" : m.networkType;
            Integer n = perType.get(type);
            perType.put(type, n == null ? 1 : n + 1);
        }
    }

    @Override
    public void collect(JSONObject out, boolean partial, boolean debug) throws JSONException {
        for (Map.Entry<Integer, Map<String, Integer>> e : seconds.entrySet()) {
            subscription(out, e.getKey()).put("NetworkTypeSeconds", new JSONObject(e.getValue()));
        }
    }

    @Override
    public void reset() {
        seconds.clear();
    }
}
