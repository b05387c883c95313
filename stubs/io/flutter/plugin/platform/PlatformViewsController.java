// Stand-in for the Flutter embedding's PlatformViewsController: creates views on the Dart side's request and shows them
// in the host activity.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import amap.map.PlatformViewFactory;
import java.util.HashMap;
import java.util.Map;

public final class PlatformViewsController {
    public final PlatformViewRegistry a = new PlatformViewRegistry();
    private final Context context;
    private final ViewGroup container;
    private final Map<Integer, PlatformView> views = new HashMap<>();

    public PlatformViewsController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    /** Creates view id of viewType with the creation params and adds it to the host's view tree. */
    public PlatformView create(String viewType, int id, Object params) {
        PlatformViewFactory factory = a.factories.get(viewType);
        if (factory == null) throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        if (views.containsKey(id)) throw new IllegalStateException("Trying to create an already created platform view, view id: " + id);
        PlatformView view = factory.create(context, id, params);
        View v = view.getView();
        if (v != null) container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        views.put(id, view);
        return view;
    }

    /** Disposes view id on the Dart side's request and takes it out of the host's view tree. */
    public void dispose(int id) {
        PlatformView view = views.remove(id);
        if (view == null) throw new IllegalStateException("Trying to dispose a platform view with unknown id: " + id);
        if (view.getView() != null) container.removeView(view.getView());
        view.dispose();
    }
}
