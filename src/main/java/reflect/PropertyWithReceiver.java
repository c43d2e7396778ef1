package reflect;

/**
 * Represents a property with a receiver of type {@code T}.
 * @see Property1
 */
public interface PropertyWithReceiver<T, V> extends Property1<T, V>, ValueProperty<V> {}
