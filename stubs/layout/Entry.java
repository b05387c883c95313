// Stand-in for a loaded entry of an unidentified view library: makes its view holder (or null) and names its view type.
package layout;

public interface Entry {
    Holder createHolder();

    int viewType();
}
