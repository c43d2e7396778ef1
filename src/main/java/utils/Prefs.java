/*
 * Wraps the app's default SharedPreferences in a lazily created singleton. Getters read values
 * directly; each setter writes its one key with apply, so the change is visible at once while the
 * disk write happens in the background.
 */
package utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import common.AppContext;

public class Prefs {
    private static volatile Prefs instance;
    private final SharedPreferences preferences;

    private Prefs() {
        // AppContext.get() must already return a context when getInstance is first called.
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.get());
    }

    public static Prefs getInstance() {
        if (instance == null) {
            synchronized (Prefs.class) {
                // The second check under the lock keeps two threads from creating separate
                // instances; the volatile field publishes it fully built.
                if (instance == null) {
                    instance = new Prefs();
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean isEnabled(String key) {
        return preferences.getBoolean(key, false);
    }

    public String getString(String key) {
        // A missing key reads as an empty string; getStringOrDefault lets the caller choose the
        // default.
        return preferences.getString(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
