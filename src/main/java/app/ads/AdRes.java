/*
 * Alias of the ad_card_background color resource ID.
 */
package app.ads;

import com.easy.vpn.R;

public final class AdRes {
    public static final int cardBackground = R.color.ad_card_background;
}
