package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.RecentlyNonNull;

/**
 * Holds only a guard. Calling it always throws, so nothing is ever written through the editor.
 */
public class WorldReadablePrefs {

    /**
     * Always throws: world-readable shared preferences are not supported here.
     */
    @Deprecated
    public static void rejectWorldReadable( @RecentlyNonNull Context context,  @RecentlyNonNull SharedPreferences.Editor editor,
                                            @RecentlyNonNull String str) {
        throw new IllegalStateException("world-readable shared preferences should only be used by apk");
    }


}
