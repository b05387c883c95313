// Stand-in for a binding of an unidentified view library: the layout state it belongs to and its loaded key.
package layout;

public class Binding {
    public LayoutState state;
    public String key;
}
