// Stand-in for androidx.recyclerview's RecyclerView.LayoutManager.Properties (orientation, spanCount, reverseLayout, stackFromEnd).
package attrs;

public class ParsedAttributes {
    public int primary;
    public int secondary;
    public boolean enabled;
    public boolean visible;
}
