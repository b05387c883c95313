// Stand-in for androidx.core.view.ViewCompat.UnhandledKeyEventManager (per-view key state kept in a view tag).
package keyevent;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class KeyEventTag {
    public static final ArrayList instances = new ArrayList();
    public Object pendingView;
    public SparseArray pressedViews;
    public WeakReference lastEvent;
}
