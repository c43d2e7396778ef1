/*
 * Static aliases of the ad color resources: a headline and a body color, an alternate of each, and
 * a progress color.
 */
package app.ads;

import com.easy.vpn.R;

public final class ColorIds {
    public static final int headlineColor = R.color.ad_headline;
    public static final int bodyColor = R.color.ad_body;
    public static final int headlineColorAlt = R.color.ad_headline_alt;
    public static final int bodyColorAlt = R.color.ad_body_alt;
    public static final int progressColor = R.color.ad_progress;
}
