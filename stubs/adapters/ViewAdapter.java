// Stand-in for a Flutter plug-in's PlatformView wrapper around a plain Android view.
package adapters;

import android.content.Context;
import android.view.View;
import display.ContentView;
import io.flutter.plugin.platform.PlatformView;

public final class ViewAdapter implements PlatformView {
    private View view;

    public ViewAdapter(View view) {
        this.view = view;
    }

    public ViewAdapter(Context context, ContentView content) {
        this(content.view);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void dispose() {
        view = null;
    }
}
