package app.util;

import android.util.Base64;

import androidx.annotation.NonNull;

/**
 * Base64 utilities.
 *
 */
public final class Base64Utils {
    /**
     * Decodes data encoded using a URL-safe algorithm. For the standard algorithm use
     * {@link Base64#decode(String, int)} instead.
     */
    @NonNull
    public static byte[] decodeUrlSafe(@NonNull String encoded) {
        // Null input returns null rather than throwing.
        if (encoded == null) {
            return null;
        }
        // Flag 10 is URL_SAFE (8) | NO_WRAP (2).
        return Base64.decode(encoded, 10);
    }

    /**
     * Decodes data encoded using a URL-safe algorithm without padding. For the standard algorithm use
     * {@link Base64#decode(String, int)} instead.
     */
    @NonNull
    public static byte[] decodeUrlSafeNoPadding(@NonNull String encoded) {
        if (encoded == null) {
            return null;
        }
        // Flag 11 adds NO_PADDING (1) to URL_SAFE | NO_WRAP, so input without trailing '=' is
        // accepted.
        return Base64.decode(encoded, 11);
    }

    /**
     * Encodes data using the standard algorithm.
     * For the URL-safe algorithm use {@link #encodeUrlSafe(byte[])} instead.
     */
    @NonNull
    public static String encodeToString(@NonNull byte[] data) {
        if (data == null) {
            return null;
        }
        // Flag 0 is DEFAULT: standard alphabet, padded, with line breaks in long output.
        return Base64.encodeToString(data, 0);
    }

    /**
     * Encodes data using the URL-safe algorithm.
     * For the standard algorithm use {@link #encodeToString(byte[])} instead.
     */
    @NonNull
    public static String encodeUrlSafe(@NonNull byte[] data) {
        if (data == null) {
            return null;
        }
        // Same flags as decodeUrlSafe, so its output decodes with it.
        return Base64.encodeToString(data, 10);
    }

    /**
     * Encodes data using the URL-safe algorithm without padding.
     * For the standard algorithm use {@link #encodeToString(byte[])} instead.
     */
    @NonNull
    public static String encodeUrlSafeNoPadding(@NonNull byte[] data) {
        if (data == null) {
            return null;
        }
        // Same flags as decodeUrlSafeNoPadding, so its output decodes with it.
        return Base64.encodeToString(data, 11);
    }
}
