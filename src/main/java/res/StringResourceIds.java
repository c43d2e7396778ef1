/*
 * Holds the single compile-time int constant stringId and nothing else.
 */
package res;

public final class StringResourceIds {
  public static final int stringId = 0x7f1200f7;
}
