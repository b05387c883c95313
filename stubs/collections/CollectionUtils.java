// Stand-in for kotlin.collections.CollectionsKt (collectionSizeOrDefault), from kotlin-stdlib.
package collections;

import kotlin.collections.CollectionsKt;

public final class CollectionUtils {
    /** The size of a collection, or 10 for any other iterable. */
    public static int sizeOrDefault(Iterable<?> iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
