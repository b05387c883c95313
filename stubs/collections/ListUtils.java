// Stand-in for kotlin.collections.CollectionsKt (joinToString$default), from kotlin-stdlib.
package collections;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class ListUtils {
    /** Bits of defaultMask mark arguments left at their defaults: 1 separator, 2 prefix, 4 postfix, 32 transform. */
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int defaultMask) {
        return CollectionsKt.joinToString(iterable, (defaultMask & 1) != 0 ? ", " : separator, (defaultMask & 2) != 0 ? "" : prefix,
                (defaultMask & 4) != 0 ? "" : postfix, -1, "...", (defaultMask & 32) != 0 ? null : transform);
    }
}
