// Stand-in for kotlin.ranges.IntProgressionIterator, from kotlin-stdlib (its state is read and advanced directly by callers).
package ranges;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntStepIterator implements Iterator<Integer> {
    public final int last;
    public final int step;
    public boolean hasNextValue;
    public int nextValue;

    public IntStepIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        this.hasNextValue = step > 0 ? first <= last : first >= last;
        this.nextValue = hasNextValue ? first : last;
    }

    @Override
    public boolean hasNext() {
        return hasNextValue;
    }

    @Override
    public Integer next() {
        int value = nextValue;
        if (value == last) {
            if (!hasNextValue) {
                throw new NoSuchElementException();
            }
            hasNextValue = false;
        } else {
            nextValue += step;
        }
        return value;
    }
}
