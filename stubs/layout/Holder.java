// Stand-in for a view holder of an unidentified view library (only stored here).
package layout;

public class Holder {
}
