// Stand-in for kotlin.Pair, from kotlin-stdlib.
package tuples;

public final class KeyValuePair {
    public final Object key;
    public final Object value;

    public KeyValuePair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
