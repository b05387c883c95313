// Stand-in for kotlin.ranges.IntProgression (first..last by step), from kotlin-stdlib.
package ranges;

import java.util.Iterator;

public final class IntStepRange implements Iterable<Integer> {
    private final int first;
    private final int last;
    private final int step;

    public IntStepRange(int first, int last, int step) {
        // The values are kept as given. Kotlin's IntProgression throws for step 0 and rounds last
        // down to the last reachable element, so 1, 10, step 4 gives last 9.
        this.first = first;
        this.last = last;
        this.step = step;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntStepIterator(first, last, step);
    }
}
