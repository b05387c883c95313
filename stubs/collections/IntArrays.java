// Stand-in for kotlin.collections.ArraysKt (IntArray.joinToString with defaults), from kotlin-stdlib.
package collections;

import kotlin.collections.ArraysKt;

public final class IntArrays {
    public static String join(int[] values) {
        return ArraysKt.joinToString(values, ", ", "", "", -1, "...", null);
    }
}
