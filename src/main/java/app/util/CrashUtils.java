package app.util;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

public final class CrashUtils {

    /**
     * Only checks the arguments; nothing is added to DropBox, so this always returns false.
     */
    public static boolean reportException(@NonNull Context context, @NonNull Throwable throwable) {
        // Any Exception from the checks is logged and never reaches the caller.
        try {
            com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
            com.google.android.gms.common.internal.Preconditions.checkNotNull(throwable);
        } catch (Exception e) {
            Log.e("CrashUtils", "Error adding exception to DropBox!", e);
        }
        // The result is false whether or not the checks throw.
        return false;
    }
}
