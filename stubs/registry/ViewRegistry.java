// Stand-in for a Flutter plug-in's instance manager: native instances by identifier.
package registry;

import java.util.HashMap;
import java.util.Map;

public final class ViewRegistry {
    public final Map<Integer, Object> instances = new HashMap<>();

    public Object lookup(int id) {
        return instances.get(id);
    }
}
