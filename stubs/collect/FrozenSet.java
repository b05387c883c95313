// Stand-in for com.google.common.collect.ImmutableSet (Guava): an unmodifiable set in insertion order.
package collect;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FrozenSet<E> extends AbstractSet<E> {
    private final Set<E> items;

    FrozenSet(Set<E> items) {
        this.items = Collections.unmodifiableSet(new LinkedHashSet<>(items));
    }

    public static <E> FrozenSet<E> copyOf(Set<E> set) {
        return set instanceof FrozenSet ? (FrozenSet<E>) set : new FrozenSet<>(set);
    }

    public Iterator<E> valueIterator() {
        return iterator();
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
