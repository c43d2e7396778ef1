package reflect;

/**
 * Represents a declaration of type {@code T} that is also a declaration container.
 */
public interface Declaration<T> extends DeclarationContainer, AnnotatedElement {
  /**
   * Object already supplies this; redeclaring it forces no implementation.
   */
  @Override
  int hashCode();
}
