/*
 * Holds two int identifiers as public static final compile-time constants.
 */
package app.resources2;

public final class ResourceIds {
    public static final int resourceIdA = 2131361794;
    public static final int resourceIdB = 2131361815;
}
