package app.ads;

public final class ResIds {
   public static final int contentBottomMargin = 2131165272;
}
