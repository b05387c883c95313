// Stand-in for kotlin.collections.ArraysKt (asList), from kotlin-stdlib.
package collections;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class ArrayUtils {
    public static <T> List<T> asList(T[] array) {
        return ArraysKt.asList(array);
    }
}
