// Stand-in for androidx.core.view.ViewCompat's unhandled-key-event statics.
package keyevent;

public final class KeyEventCompat {
    public static int ATTACH_FLAG;
}
