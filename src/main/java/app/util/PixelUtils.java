/*
 * Scales sizes by the application's display metrics; sp values also follow the user's font scale.
 */
package app.util;

import android.util.TypedValue;

import common.AppContext;

/** dp and sp to pixels, with the application's display metrics. */
public class PixelUtils {

    /**
     * Rounds to the nearest pixel, so 10 dp at density 2.75 gives 27.5, which becomes 28 px.
     */
    public static int toPx(float dp) {
        return Math.round(dp(dp));
    }

    public static float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, AppContext.get().getResources().getDisplayMetrics());
    }

    public static float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, AppContext.get().getResources().getDisplayMetrics());
    }
}
