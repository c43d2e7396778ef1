package reflect;

/**
 * Represents a type.
 */
public interface ReflectType extends AnnotatedElement {}
