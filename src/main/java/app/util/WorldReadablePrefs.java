/*
 * Its one method takes a context, a preferences editor and a name but reads none of them; every
 * call ends in an IllegalStateException.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class WorldReadablePrefs {

    /**
     * Always throws: world-readable shared preferences are not supported here.
     */
    @Deprecated
    public static void rejectWorldReadable( @NonNull Context context,  @NonNull SharedPreferences.Editor editor,
                                            @NonNull String name) {
        throw new IllegalStateException("world-readable shared preferences should only be used by apk");
    }


}
