/*
 * Alias of the ad_ic_close drawable resource ID.
 */
package app.ads;

import com.easy.vpn.R;

public final class DrawableIds {
    public static final int closeIcon = R.drawable.ad_ic_close;
}
