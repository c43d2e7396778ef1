package reflect;

import kotlin.Unit;

/**
 * Represents a mutable property without a receiver.
 */
public interface MutableProperty<V> extends Property0<V>, ValueProperty<V> {
  /**
   * The setter of this property.
   */
  public MutableProperty.Setter<V> getSetter();

  /**
   * A setter taking the new value of the property.
   */
  public static interface Setter<V> extends PropertyBase<V>, kotlin.jvm.functions.Function1<V, Unit> {}
}
