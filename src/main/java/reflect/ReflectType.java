package reflect;

/**
 * Represents a type.
 */
public interface ReflectType extends kotlin.reflect.KAnnotatedElement {}
