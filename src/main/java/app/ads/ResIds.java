/*
 * Exposes the bottom-margin dimension resource id used by ad content.
 */
package app.ads;

import com.easy.vpn.R;

public final class ResIds {
   public static final int contentBottomMargin = R.dimen.ad_content_bottom_margin;
}
