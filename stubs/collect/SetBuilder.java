// Stand-in for com.google.common.collect.ImmutableSet.Builder (Guava).
package collect;

import java.util.LinkedHashSet;
import java.util.Set;

public final class SetBuilder {
    private final LinkedHashSet<Integer> items;

    public SetBuilder(int expectedSize) {
        items = new LinkedHashSet<>(expectedSize);
    }

    public SetBuilder add(Object value) {
        items.add((Integer) value);
        return this;
    }

    public Set<Integer> build() {
        return new FrozenSet<>(items);
    }
}
