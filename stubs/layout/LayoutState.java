// Stand-in for the layout state of an unidentified view library: its adapter and a dirty flag; invalidate redraws.
package layout;

public abstract class LayoutState {
    public Adapter adapter;
    public boolean dirty;

    public abstract void invalidate();
}
