// Stand-in for androidx.window's insets-type mask read before computing window metrics (the caller does not use it).
package window;

public final class DisplayFlags {
    public static int flags;
}
