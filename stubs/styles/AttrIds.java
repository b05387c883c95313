// Stand-in for androidx.recyclerview's R.styleable.RecyclerView. Its own attributes (fast scroll, layoutManager,
// reverseLayout at 8, spanCount at 9, stackFromEnd at 10) are not among this app's resources, so their slots hold 0
// and read back as the caller's defaults.
package styles;

public final class AttrIds {
    public static final int[] ATTRS = {
        android.R.attr.orientation, android.R.attr.clipToPadding, android.R.attr.descendantFocusability,
        0, 0, 0, 0, 0, 0, 0, 0
    };
}
