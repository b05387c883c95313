// Stand-in for a Flutter plug-in's view content: the Android view it shows.
package display;

import android.view.View;

public final class ContentView {
    public final View view;

    public ContentView(View view) {
        this.view = view;
    }
}
