// Stand-in for the Flutter embedding's FlutterView (the view whose first draw is held back).
package widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ViewHost extends FrameLayout {
    public ViewHost(Context context) {
        super(context);
    }
}
