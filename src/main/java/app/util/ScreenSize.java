/*
 * Reads the current screen width from the application's display metrics.
 */
package app.util;

import common.AppContext;

public class ScreenSize {

    /** Screen width in pixels. */
    public static int getWidth() {
        return AppContext.get().getResources().getDisplayMetrics().widthPixels;
    }
}
