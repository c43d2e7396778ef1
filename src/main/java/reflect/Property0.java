package reflect;

/**
 * Represents a property without a receiver.
 */
public interface Property0<V> extends ValueProperty<V>, kotlin.jvm.functions.Function0<V> {
  /**
   * Returns the current value of the property.
   */
  public V get();

  /**
   * Returns the delegate of this property.
   */
  public Object getDelegate();

  /**
   * The getter of this property.
   */
  public Property0.Getter0<V> getGetter();

  /**
   * A getter of a property of type Property0.
   */
  public static interface Getter0<V> extends ValueProperty.Getter<V>, kotlin.jvm.functions.Function0<V> {}
}
