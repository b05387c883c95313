// Stand-in for a Flutter plug-in's view holder: its registered view entries by id.
package engine;

import android.util.LongSparseArray;
import views.ViewEntry;

public final class ViewEntryStore {
    public final LongSparseArray<ViewEntry> entries = new LongSparseArray<>();
}
