// Stand-in for com.google.common.collect.ImmutableList.Builder (Guava).
package immutable;

import java.util.ArrayList;
import java.util.List;

public final class ImmutableListBuilder {
    private final ArrayList items = new ArrayList();

    public ImmutableListBuilder addAll(List list) {
        items.addAll(list);
        return this;
    }

    public ImmutableList build() {
        return new ImmutableList(items.toArray());
    }
}
