// Stand-in for an adapter of an unidentified view library: its pool of holders by view type.
package layout;

import android.util.SparseArray;

public class Adapter {
    public final Pool pool = new Pool();

    public static class Pool {
        public final SparseArray<Holder> holders = new SparseArray<>();
    }
}
