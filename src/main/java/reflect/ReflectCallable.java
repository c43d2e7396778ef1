package reflect;

import java.util.List;
import java.util.Map;

import kotlin.reflect.KParameter;

/**
 * A common interface for callable entities: functions and properties.
 * See extended interfaces for more specific information.
 */
public interface ReflectCallable<R> extends kotlin.reflect.KAnnotatedElement {
  /**
   * Invokes this callable with the given arguments.
   */
  public R call(Object... args);

  /**
   * Invokes this callable with the arguments given as a map
   * from the parameter object to the value.
   */
  public R callBy(Map<KParameter, ? extends Object> args);

  /**
   * The list of parameters of this callable.
   */
  public List<KParameter> getParameters();

  /**
   * The return type of this callable.
   */
  public ReflectType getReturnType();

  /**
   * The list of type parameters of this callable.
   */
  public List<Object> getTypeParameters();

  /**
   * The visibility of this callable.
   */
  public Visibility getVisibility();

  /**
   * Returns `true` if this callable is abstract member.
   */
  public boolean isAbstract();

  /**
   * Returns `true` if this callable is final member.
   */
  public boolean isFinal();

  /**
   * Returns `true` if this callable is open member.
   */
  public boolean isOpen();

  /**
   * Returns `true` if this callable is a suspend function.
   */
  public boolean isSuspend();
}
