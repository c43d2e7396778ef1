package app.ads;

import com.easy.vpn.R;

public final class AnimIds {
    public static final int windowAnimFirst = R.style.AdWindowAnimFade;
    public static final int windowAnimSecond = R.style.AdWindowAnimSlideLeft;
    public static final int windowAnimThird = R.style.AdWindowAnimSlideBottom;
    public static final int windowAnimFourth = R.style.AdWindowAnimSlideTop;
    public static final int windowAnimFifth = R.style.AdWindowAnimScale;
}
