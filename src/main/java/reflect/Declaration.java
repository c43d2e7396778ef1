package reflect;

/**
 * Represents a declaration of type {@code T} that is also a declaration container.
 */
public interface Declaration<T> extends kotlin.reflect.KDeclarationContainer, kotlin.reflect.KAnnotatedElement {
  /**
   * Object already supplies this; redeclaring it forces no implementation.
   */
  @Override
  int hashCode();
}
