package com.bradania.android.sdk.monitor;

import android.content.Context;

import common.AppContext;

/**
 * Small string values of the SDK (e.g. the user id for error reports), kept in SharedPreferences.
 */
public final class PrefsStore {

    private PrefsStore() {
    }

    public static void put(String key, String value) {
        Context context = AppContext.get();
        if (context == null) return;
        context.getSharedPreferences("bradania_sdk_store", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(String key) {
        Context context = AppContext.get();
        if (context == null) return null;
        return context.getSharedPreferences("bradania_sdk_store", Context.MODE_PRIVATE).getString(key, null);
    }
}
