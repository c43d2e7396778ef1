package reflect;

import kotlin.Unit;

/**
 * A function returning {@link Unit}; base of property setters.
 */
public interface PropertyBase<V> extends FunctionBase<Unit> {}
