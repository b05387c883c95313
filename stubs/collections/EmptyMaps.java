// Stand-in for kotlin.collections.EmptyMap, from kotlin-stdlib.
package collections;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class EmptyMaps {
    public static final Map VALUE = MapsKt.emptyMap();
}
