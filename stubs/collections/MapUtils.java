// Stand-in for kotlin.collections.MapsKt.mapOf(vararg Pair), from kotlin-stdlib.
package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import tuples.KeyValuePair;

public final class MapUtils {
    /** Keeps the pairs' order; a later pair with the same key replaces the earlier value. */
    public static Map mapOf(KeyValuePair... pairs) {
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (KeyValuePair pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
