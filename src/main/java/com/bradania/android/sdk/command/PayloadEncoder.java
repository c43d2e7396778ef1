package com.bradania.android.sdk.command;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a log payload for upload: Base64 (no line breaks) of its UTF-8 bytes.
 */
public final class PayloadEncoder {

    private PayloadEncoder() {
    }

    public static String encode(String payload) {
        if (payload == null) return "";
        return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
