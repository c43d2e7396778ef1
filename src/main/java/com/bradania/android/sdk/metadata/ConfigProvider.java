/*
 * Process-wide store for SDK state in the "bradania_sdk_config" SharedPreferences file. It holds
 * identifiers, the remote Config serialized as JSON, worker timestamps and counters, feature
 * switches, saved location strings, the last known Location and location-quality limits.
 * getInstance creates the single instance on its first call. Most accessors read or write one key,
 * and missing keys read as the default given in each getter. Setters use apply, so writes reach
 * disk asynchronously, while reads through the same SharedPreferences see them at once.
 */
package com.bradania.android.sdk.metadata;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.bradania.android.sdk.data.config.Config;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * The SDK's stored settings and state (ids, remote config, timestamps, saved locations), kept in
 * its own SharedPreferences file.
 */
public class ConfigProvider {

    private static ConfigProvider instance;
    private final SharedPreferences prefs;

    private ConfigProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bradania_sdk_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigProvider getInstance(Context context) {
        // Later calls ignore their context. The application context is used so that the singleton
        // holds no activity.
        if (instance == null) instance = new ConfigProvider(context);
        return instance;
    }

    // ---- ids ----

    /** The user id the servers know this install by; "0" until one is stored. */
    public String getUserId() {
        return prefs.getString("userId", "0");
    }

    public void setUserId(String userId) {
        prefs.edit().putString("userId", userId).apply();
    }

    /** A random id made on first use and kept. */
    public synchronized String getUniqueId() {
        // Synchronized so that two first calls cannot each store a different random id. After the
        // first call, the id stays fixed for as long as the preference file exists.
        String id = prefs.getString("uniqueId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uniqueId", id).apply();
        }
        return id;
    }

    public String getCustomerTag() {
        // Customer fields read as empty strings when they were never stored.
        return prefs.getString("customerTag", "");
    }

    public String getCustomerId() {
        return prefs.getString("customerId", "");
    }

    // ---- remote config ----

    public Config getConfig() {
        // A missing key gives null, and so does JSON that Gson cannot map onto Config; callers
        // must handle null in both cases.
        String json = prefs.getString("config", null);
        if (json == null) return null;
        try {
            return new Gson().fromJson(json, Config.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveConfig(Config config) {
        // Putting a null string removes the key in SharedPreferences, so saveConfig(null) has the
        // same effect as clearConfig.
        prefs.edit().putString("config", config == null ? null : new Gson().toJson(config)).apply();
    }

    public void clearConfig() {
        prefs.edit().remove("config").apply();
    }

    public long getConfigSavedTime() {
        return prefs.getLong("configSavedTime", 0L);
    }

    public void setConfigSavedTime(long time) {
        prefs.edit().putLong("configSavedTime", time).apply();
    }

    public long getConfigNotFoundTime() {
        return prefs.getLong("configNotFoundTime", 0L);
    }

    public void setConfigNotFoundTime(long time) {
        prefs.edit().putLong("configNotFoundTime", time).apply();
    }

    public void setPrimaryLimit(int limit) {
        prefs.edit().putInt("primaryLimit", limit).apply();
    }

    public void setSecondaryLimit(int limit) {
        prefs.edit().putInt("secondaryLimit", limit).apply();
    }

    /** Mobile data moved by the SDK, in MB. */
    public Float getMobileTransferMb() {
        // The return type is boxed, but the value is never null because the default 0 fills a
        // missing key.
        return prefs.getFloat("mobileTransferMb", 0f);
    }

    public void setMobileTransferMb(float mb) {
        prefs.edit().putFloat("mobileTransferMb", mb).apply();
    }

    // ---- switches ----

    public boolean isEnabled() {
        // Switches default to true, so a fresh install runs with each of them on until false is
        // stored under its key.
        return prefs.getBoolean("enabled", true);
    }

    public boolean isPassiveEnabled() {
        return prefs.getBoolean("passiveEnabled", true);
    }

    public boolean isRegionCheckEnabled() {
        return prefs.getBoolean("regionCheckEnabled", true);
    }

    public boolean isUseLocation() {
        return prefs.getBoolean("useLocation", true);
    }

    // ---- timestamps and counters ----

    public int getConfigWorkerRuns() {
        return prefs.getInt("configWorkerRuns", 0);
    }

    public void setConfigWorkerRuns(int runs) {
        prefs.edit().putInt("configWorkerRuns", runs).apply();
    }

    public void setConfigWorkerStartTime(long time) {
        prefs.edit().putLong("configWorkerStartTime", time).apply();
    }

    public long getLastConfigCheckTime() {
        return prefs.getLong("lastConfigCheckTime", 0L);
    }

    public void setLastConfigCheckTime(long time) {
        prefs.edit().putLong("lastConfigCheckTime", time).apply();
    }

    public long getLastBackupTime() {
        return prefs.getLong("lastBackupTime", 0L);
    }

    public void setLastBackupTime(long time) {
        prefs.edit().putLong("lastBackupTime", time).apply();
    }

    /** The last passive run; written by setLastRun. */
    public long getLastPassiveTime() {
        return prefs.getLong("lastPassiveRun", 0L);
    }

    public void setLastRun(long time) {
        prefs.edit().putLong("lastPassiveRun", time).apply();
    }

    public int getPassiveMeasurementCount() {
        return prefs.getInt("passiveMeasurementCount", 0);
    }

    public void setPassiveMeasurementCount(int count) {
        prefs.edit().putInt("passiveMeasurementCount", count).apply();
    }

    public int getTestCount() {
        return prefs.getInt("testCount", 0);
    }

    public void setTestCount(int count) {
        prefs.edit().putInt("testCount", count).apply();
    }

    // ---- stored locations ----

    public String getTestPoints() {
        return prefs.getString("testPoints", null);
    }

    public void setTestPoints(String points) {
        prefs.edit().putString("testPoints", points).apply();
    }

    public String getReferenceLocation() {
        return prefs.getString("referenceLocation", null);
    }

    public void setReferenceLocation(String location) {
        prefs.edit().putString("referenceLocation", location).apply();
    }

    public String getMainAreaLocation() {
        return prefs.getString("mainAreaLocation", null);
    }

    public void setMainAreaLocation(String location) {
        prefs.edit().putString("mainAreaLocation", location).apply();
    }

    public String getBigAreaLocation() {
        return prefs.getString("bigAreaLocation", null);
    }

    public void setBigAreaLocation(String location) {
        prefs.edit().putString("bigAreaLocation", location).apply();
    }

    public Location getLastLocation() {
        // Only the latitude key decides whether a location exists. setLastLocation writes all five
        // keys in one edit, so the others are present too.
        if (!prefs.contains("lastLocationLat")) return null;
        // "fused" is the provider name used when none was stored.
        Location location = new Location(prefs.getString("lastLocationProvider", "fused"));
        // Coordinates are stored as raw long bits because SharedPreferences has no double type.
        // The round trip restores the exact double, so 52.1 comes back as 52.1 rather than a
        // float-rounded value.
        location.setLatitude(Double.longBitsToDouble(prefs.getLong("lastLocationLat", 0L)));
        location.setLongitude(Double.longBitsToDouble(prefs.getLong("lastLocationLon", 0L)));
        location.setAccuracy(prefs.getFloat("lastLocationAcc", 0f));
        location.setTime(prefs.getLong("lastLocationTime", 0L));
        return location;
    }

    public void setLastLocation(Location location) {
        // A null location leaves the stored one unchanged.
        if (location == null) return;
        prefs.edit()
                .putString("lastLocationProvider", location.getProvider())
                .putLong("lastLocationLat", Double.doubleToRawLongBits(location.getLatitude()))
                .putLong("lastLocationLon", Double.doubleToRawLongBits(location.getLongitude()))
                .putFloat("lastLocationAcc", location.getAccuracy())
                .putLong("lastLocationTime", location.getTime())
                .apply();
    }

    // ---- location quality ----

    /** Worst accepted accuracy in metres. */
    public int getMinAccuracy() {
        // Defaults to 100 metres when nothing is stored.
        return prefs.getInt("minAccuracy", 100);
    }

    public long getMaxLocationAgeMs() {
        // This getter and getMaxLocationAge use separate keys, with defaults of 120000 ms and 120
        // s (the same two minutes). A value stored under one key does not change the other.
        return prefs.getLong("maxLocationAgeMs", 120000L);
    }

    /** Oldest accepted location, in seconds. */
    public int getMaxLocationAge() {
        return prefs.getInt("maxLocationAge", 120);
    }

    public long getMaxLocationDelay() {
        // Defaults to 10000 ms when nothing is stored.
        return prefs.getLong("maxLocationDelay", 10000L);
    }
}
