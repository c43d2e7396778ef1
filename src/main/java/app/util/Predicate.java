package app.util;

import androidx.annotation.RecentlyNonNull;

/**
 * 真假判断
 *
 */
public interface Predicate<T> {

    /**
     * 如果传入的T为真,返回true
     */
    boolean test(@RecentlyNonNull T t);
}
