/*
 * Immutable holder, generated by AutoValue, that pairs a value with a sequence and a datatransport
 * Priority. The two factories differ only in the priority they attach, VERY_LOW or HIGHEST.
 */
package app.event.priority;

import com.google.android.datatransport.Priority;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PrioritizedValue<T> {
    public abstract Integer getSequence();

    public abstract T getValue();

    public abstract Priority getPriority();

    public static <T> PrioritizedValue<T> lowPriority(T value) {
        return new AutoValue_PrioritizedValue<T>(null, value, Priority.VERY_LOW);
    }

    public static <T> PrioritizedValue<T> highestPriority(T value) {
        return new AutoValue_PrioritizedValue<T>(null, value, Priority.HIGHEST);
    }
}
