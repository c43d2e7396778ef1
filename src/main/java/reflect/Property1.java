package reflect;

/**
 * Represents a property with one receiver.
 */
public interface Property1<T, V> extends ValueProperty<V>, kotlin.jvm.functions.Function1<T, V> {
  /**
   * Returns the current value of the property for the given receiver.
   */
  public V get(T t);

  /**
   * The getter of this property.
   */
  public Property1.Getter1<T, V> getGetter();

  /**
   * A getter of a property of type Property1.
   */
  public static interface Getter1<T, V> extends ValueProperty.Getter<V>, kotlin.jvm.functions.Function1<T, V> {}
}
