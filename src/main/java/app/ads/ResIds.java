package app.ads;

public final class ResIds {
   public static final int resId = 2131165272;
}
