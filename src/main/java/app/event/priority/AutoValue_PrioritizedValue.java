/*
 * Immutable holder of an optional Integer sequence, a required value and a required datatransport
 * Priority. The constructor throws NullPointerException for a null value or priority, so toString,
 * equals and hashCode need a null check only for sequence.
 */
package app.event.priority;

import com.google.android.datatransport.Priority;

/**
 * The value class that the AutoValue processor makes for {@link PrioritizedValue}.
 */
final class AutoValue_PrioritizedValue<T> extends PrioritizedValue<T> {

    private final Integer sequence;
    private final T value;
    private final Priority priority;

    AutoValue_PrioritizedValue(Integer sequence, T value, Priority priority) {
        this.sequence = sequence;
        if (value == null) {
            throw new NullPointerException("Null value");
        }
        this.value = value;
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
    }

    @Override
    public Integer getSequence() {
        return sequence;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return "PrioritizedValue{sequence=" + sequence + ", value=" + value + ", priority=" + priority + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PrioritizedValue) {
            PrioritizedValue<?> that = (PrioritizedValue<?>) o;
            // Reads the other side through its getters, so any PrioritizedValue with equal fields
            // counts as equal. A null sequence matches only another null sequence.
            return (sequence == null ? that.getSequence() == null : sequence.equals(that.getSequence()))
                    && value.equals(that.getValue())
                    && priority.equals(that.getPriority());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the fields in turn by XOR and a multiply by 1000003. A null sequence adds 0, so it
        // hashes the same as Integer 0, whose hashCode is also 0, even though the two are not
        // equal.
        int h = 1000003;
        h ^= sequence == null ? 0 : sequence.hashCode();
        h *= 1000003;
        h ^= value.hashCode();
        h *= 1000003;
        h ^= priority.hashCode();
        return h;
    }
}
