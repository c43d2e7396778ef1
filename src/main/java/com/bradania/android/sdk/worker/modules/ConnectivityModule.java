/*
 * A module that classifies the active network by transport on each update and adds one to that
 * type's count. collect writes the counts under "Connectivity", and reset clears them. The counts
 * equal seconds only when update runs once per second.
 */
package com.bradania.android.sdk.worker.modules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.bradania.android.sdk.worker.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Seconds spent on each kind of active connection (WIFI, CELLULAR, ETHERNET, OTHER, NONE).
 */
public class ConnectivityModule extends BaseModule {

    /**
     * A LinkedHashMap iterates the types in the order they were first seen.
     */
    private final Map<String, Integer> seconds = new LinkedHashMap<>();

    public ConnectivityModule(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Connectivity";
    }

    @Override
    protected void sample() {
        String type = "NONE";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        if (caps != null) {
            // The transports are checked in this order, so a network that reports both Wi-Fi and
            // cellular counts as WIFI.
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) type = "WIFI";
            else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) type = "CELLULAR";
            else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) type = "ETHERNET";
            else type = "OTHER";
        }
        Integer n = seconds.get(type);
        // For example, two samples on Wi-Fi then one with no network give {WIFI: 2, NONE: 1}.
        seconds.put(type, n == null ? 1 : n + 1);
    }

    @Override
    public void collect(JSONObject out, boolean partial, boolean debug) throws JSONException {
        // If nothing was sampled since the last reset, the "Connectivity" key is left out.
        if (seconds.isEmpty()) return;
        out.put(getName(), new JSONObject(seconds));
    }

    @Override
    public void reset() {
        seconds.clear();
    }
}
