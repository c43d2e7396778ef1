/*
 * Holds one int identifier as a public static final constant.
 */
package app.resources2;

public final class StyleIds {
    public static final int styleA = 2131755009;
}
