// Stand-in for com.google.common.collect.ImmutableList (Guava).
package immutable;

import java.util.AbstractList;

public final class ImmutableList extends AbstractList {
    public static final ImmutableList EMPTY = new ImmutableList(new Object[0]);
    public final int size;
    private final Object[] items;

    ImmutableList(Object[] items) {
        this.items = items;
        this.size = items.length;
    }

    public static ImmutableList copyOf(java.util.Collection items) {
        return items instanceof ImmutableList ? (ImmutableList) items : new ImmutableList(items.toArray());
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return size;
    }
}
