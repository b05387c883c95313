// Stand-in for the Flutter embedding's ViewUtils.ViewSelector: a test on a view.
package views;

import android.view.View;

public interface ViewMatcher {
    boolean matches(View view);
}
