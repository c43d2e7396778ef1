/*
 * Array helpers. concat joins any number of arrays into a new array with the first array's runtime
 * type. contains does a linear scan using null-tolerant equality.
 */
package app.util;

import androidx.annotation.NonNull;

import java.lang.reflect.Array;
import java.util.Arrays;

import com.google.android.gms.common.internal.Objects;

public final class ArrayUtils {
    @NonNull
    public static <T> T[] concat(@NonNull T[]... arrays) {
        if (arrays.length == 0) {
            return (T[]) ((Object[]) Array.newInstance(arrays.getClass(), 0));
        }
        int total = 0;
        for (int index = 0; index < arrays.length; index++) {
            total += arrays[index].length;
        }
        // copyOf keeps the first array's component type and pads it to the total length. For
        // example, lengths 2 and 3 give a 5-slot array whose slots 2 to 4 are filled by the loop
        // below.
        T[] result = (T[]) Arrays.copyOf(arrays[0], total);
        int length = arrays[0].length;
        for (int index = 1; index < arrays.length; index++) {
            int partLength = arrays[index].length;
            System.arraycopy(arrays[index], 0, result, length, partLength);
            length += partLength;
        }
        return result;
    }

    public static <T> boolean contains(@NonNull T[] array, @NonNull T value) {
        // A null array is treated as empty, so the result is false.
        int length = array != null ? array.length : 0;
        int i = 0;
        while (true) {
            if (i >= length) {
                i = -1;
                break;
            } else if (Objects.equal(array[i], value)) {
                break;
            } else {
                i++;
            }
        }
        return i >= 0;
    }
}
