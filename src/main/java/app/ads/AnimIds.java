/*
 * Static aliases of the AdWindowAnim style resources: a fade, slides from three sides, and a
 * scale.
 */
package app.ads;

import com.easy.vpn.R;

public final class AnimIds {
    public static final int windowAnimFade = R.style.AdWindowAnimFade;
    public static final int windowAnimSlideLeft = R.style.AdWindowAnimSlideLeft;
    public static final int windowAnimSlideBottom = R.style.AdWindowAnimSlideBottom;
    public static final int windowAnimSlideTop = R.style.AdWindowAnimSlideTop;
    public static final int windowAnimScale = R.style.AdWindowAnimScale;
}
