// Stand-in for androidx.window's WindowMetricsCalculator (API 30): the current window insets of an activity.
package metrics;

import android.app.Activity;
import android.view.WindowManager;
import insets.MetricsProvider;

public final class WindowMetricsHelper {
    public static final WindowMetricsHelper instance = new WindowMetricsHelper();

    public MetricsProvider fromContext(Activity activity) {
        return new MetricsProvider(activity.getSystemService(WindowManager.class).getCurrentWindowMetrics().getWindowInsets());
    }
}
