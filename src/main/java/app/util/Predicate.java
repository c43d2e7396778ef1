package app.util;

import androidx.annotation.NonNull;

/**
 * 真假判断
 *
 */
public interface Predicate<T> {

    /**
     * 如果传入的T为真,返回true
     */
    boolean test(@NonNull T t);
}
