package com.bradania.android.sdk.config.wifi;

import android.content.Context;

import com.bradania.android.sdk.command.CommandExecutor;

/**
 * Upload of stored Wi-Fi logs (type "logW").
 */
public final class WifiLogSender {

    private WifiLogSender() {
    }

    /** Posts a stored Wi-Fi log to the logger's /logW; true on HTTP 200. */
    public static boolean sendLog(Context context, String log) {
        return CommandExecutor.postLog(context, "/logW", log);
    }
}
