// Stand-in for androidx.core's WindowInsetsCompat: wraps the platform insets (null where the platform has none).
package insets;

import android.view.WindowInsets;

public class MetricsProvider {
    public final WindowInsets insets;

    public MetricsProvider(WindowInsets insets) {
        this.insets = insets;
    }
}
