// Stand-in for androidx.fragment's FragmentActivity.HostCallbacks with its FragmentManager f.
package n0;

import java.util.HashMap;
import java.util.Map;

public final class w {
    public final Manager f = new Manager();

    public static final class Manager {
        public final Map<String, Object> fragments = new HashMap<>();

        /** findFragmentByTag */
        public Object D(String tag) {
            return fragments.get(tag);
        }
    }
}
