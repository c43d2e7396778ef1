/*
 * Holds the single compile-time int constant dimenId and nothing else.
 */
package res;

public final class ResourceIds {
  public static final int dimenId = 0x7f070080;
}
