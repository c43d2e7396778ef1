package reflect;

/**
 * Represents a property.
 * See extended interfaces for more information.
 */
public interface ValueProperty<V> extends ReflectCallable<V> {
  /**
   * Returns `true` if this property is const.
   */
  public boolean isConst();

  /**
   * Returns `true` if this property is lateinit.
   */
  public boolean isLateinit();

  /**
   * A getter of a property.
   */
  public static interface Getter<V> extends FunctionBase<V> {}
}
