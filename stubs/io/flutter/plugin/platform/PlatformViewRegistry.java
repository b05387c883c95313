// Stand-in for the Flutter embedding's PlatformViewRegistry: keeps each view factory by view type.
package io.flutter.plugin.platform;

import amap.map.PlatformViewFactory;
import java.util.HashMap;
import java.util.Map;

public final class PlatformViewRegistry {
    final Map<String, PlatformViewFactory> factories = new HashMap<>();

    /** registerViewFactory: false when the view type already has a factory. */
    public boolean e(String viewType, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewType, factory) == null;
    }
}
