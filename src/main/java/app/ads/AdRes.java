package app.ads;

import com.easy.vpn.R;

public final class AdRes {
    public static final int adTimeout = R.color.ad_card_background;
}
