/*
 * Factories for small read-only lists, maps and sets. Each builder picks a shape by size: for zero
 * or one element it uses the empty and singleton instances from Collections. Otherwise it fills a
 * fresh backing collection from newMap or newSet and wraps it as unmodifiable. Backing collections
 * of up to 256 entries are the androidx ArrayMap or ArraySet, which keep entries in arrays. Larger
 * ones are a HashMap or HashSet with load factor 1.0.
 */
package app.util;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

public final class CollectionUtils {

    @Deprecated
    @NonNull
    public static <T> List<T> newEmptyList() {
        return Collections.emptyList();
    }

    @Deprecated
    @NonNull
    public static <T> List<T> singletonList(@NonNull T t) {
        return Collections.singletonList(t);
    }

    @Deprecated
    @NonNull
    public static <T> List<T> listOf(@NonNull T... items) {
        int length = items.length;
        if (length == 0) {
            return newEmptyList();
        }
        if (length != 1) {
            // Arrays.asList wraps the caller's array rather than copying it, so later writes to
            // items show through the returned list.
            return Collections.unmodifiableList(Arrays.asList(items));
        }
        return singletonList(items[0]);
    }

    @NonNull
    public static <K, V> Map<K, V> mapOf(@NonNull K k, @NonNull V v, @NonNull K k2, @NonNull V v2, @NonNull K k3, @NonNull V v3) {
        // A duplicate key keeps the last value, so the map can hold fewer than three entries.
        Map newMap = newMap(3, false);
        newMap.put(k, v);
        newMap.put(k2, v2);
        newMap.put(k3, v3);
        return Collections.unmodifiableMap(newMap);
    }

    @NonNull
    public static <K, V> Map<K, V> mapOfArrays(@NonNull K[] keys, @NonNull V[] values) {
        int length = keys.length;
        int valuesLength = values.length;
        // Mismatched lengths fail at once. For example, 3 keys and 2 values throw "Key and values
        // array lengths not equal: 3 != 2".
        if (length != valuesLength) {
            StringBuilder sb = new StringBuilder(66);
            sb.append("Key and values array lengths not equal: ");
            sb.append(length);
            sb.append(" != ");
            sb.append(valuesLength);
            throw new IllegalArgumentException(sb.toString());
        } else if (length == 0) {
            return Collections.emptyMap();
        } else {
            if (length != 1) {
                Map newMap = newMap(length, false);
                // Keys are put in index order, so a repeated key ends up with its last value.
                for (int i = 0; i < keys.length; i++) {
                    newMap.put(keys[i], values[i]);
                }
                return Collections.unmodifiableMap(newMap);
            }
            return Collections.singletonMap(keys[0], values[0]);
        }
    }

    @Deprecated
    @NonNull
    public static <T> Set<T> setOf(@NonNull T t, @NonNull T t2, @NonNull T t3) {
        // Equal elements collapse, so setOf(a, a, b) holds two elements.
        Set newSet = newSet(3, false);
        newSet.add(t);
        newSet.add(t2);
        newSet.add(t3);
        return Collections.unmodifiableSet(newSet);
    }

    @Deprecated
    @NonNull
    public static <T> Set<T> setOfArray(@NonNull T... items) {
        int length = items.length;
        // Sizes 0 and 1 use fixed Collections instances. Sizes 2 to 4 fill a set sized exactly to
        // the input. Larger inputs are added in bulk.
        switch (length) {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(items[0]);
            case 2:
                T t = items[0];
                T t2 = items[1];
                Set newSet = newSet(2, false);
                newSet.add(t);
                newSet.add(t2);
                return Collections.unmodifiableSet(newSet);
            case 3:
                return setOf(items[0], items[1], items[2]);
            case 4:
                T t3 = items[0];
                T t4 = items[1];
                T t5 = items[2];
                T t6 = items[3];
                Set newSet2 = newSet(4, false);
                newSet2.add(t3);
                newSet2.add(t4);
                newSet2.add(t5);
                newSet2.add(t6);
                return Collections.unmodifiableSet(newSet2);
            default:
                Set newSet3 = newSet(length, false);
                Collections.addAll(newSet3, items);
                return Collections.unmodifiableSet(newSet3);
        }
    }

    private static <T> Set<T> newSet(int size, boolean defaultLoadFactor) {
        // Every caller passes false, which gives load factor 1.0 and an array-backed set for up to
        // 256 elements; true would lower those limits to 0.75 and 128.
        float loadFactor = !defaultLoadFactor ? 1.0f : 0.75f;
        int maxArraySize = !defaultLoadFactor ? 256 : 128;
        return size <= maxArraySize ? new ArraySet(size) : new HashSet(size, loadFactor);
    }

    private static <K, V> Map<K, V> newMap(int size, boolean defaultLoadFactor) {
        // The flag is not read here: the cutoff is always 256 and the hash map's load factor is
        // always 1.0.
        return size <= 256 ? new ArrayMap(size) : new HashMap(size, 1.0f);
    }

}
