// Stand-in for the Flutter embedding's FlutterEngine: its Dart executor c (the messenger) and platform views s.
package d7;

import android.content.Context;
import android.view.ViewGroup;
import e7.b_2;
import io.flutter.plugin.platform.PlatformViewsController;

public final class c_2 {
    public final b_2 c = new b_2();
    public final PlatformViewsController s;

    public c_2(Context context, ViewGroup container) {
        s = new PlatformViewsController(context, container);
    }
}
