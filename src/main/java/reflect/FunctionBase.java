package reflect;

/**
 * Represents a function.
 */
public interface FunctionBase<R> extends ReflectCallable<R>, kotlin.Function<R> {
  /**
   * Returns `true` if this function is a suspend function.
   */
  @Override
  public boolean isSuspend();
}
