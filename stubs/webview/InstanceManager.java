// Stand-in for webview_flutter_android's AndroidWebkitLibraryPigeonInstanceManager: native objects by Dart identifier.
package webview;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class InstanceManager {
    private final Map<Object, Long> identifiers = new IdentityHashMap<>();
    private final Map<Long, Object> instances = new HashMap<>();

    /**
     * Accepts negative identifiers, unlike the plug-in's manager, which rejects them.
     */
    public synchronized void addDartCreatedInstance(Object instance, long identifier) {
        if (instances.containsKey(identifier)) {
            throw new IllegalArgumentException("Identifier has already been added: " + identifier);
        }
        instances.put(identifier, instance);
        identifiers.put(instance, identifier);
    }

    public synchronized boolean containsInstance(Object instance) {
        return identifiers.containsKey(instance);
    }
}
