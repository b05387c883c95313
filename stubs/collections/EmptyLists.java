// Stand-in for kotlin.collections.EmptyList, from kotlin-stdlib.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EmptyLists {
    public static final List VALUE = CollectionsKt.emptyList();
}
