package reflect;

/**
 * Represents the visibility of a declaration.
 */
public enum Visibility {
  /**
   * Constants in declaration order; ordinal() and compareTo follow this order.
   */
  PUBLIC,

  PROTECTED,

  INTERNAL,

  PRIVATE;
}
