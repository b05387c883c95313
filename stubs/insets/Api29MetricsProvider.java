// Stand-in for androidx.core's WindowInsetsCompat.BuilderImpl29: builds through the platform WindowInsets.Builder.
package insets;

import android.view.WindowInsets;

public class Api29MetricsProvider extends LegacyMetricsProvider {
    @Override
    public MetricsProvider build() {
        return new MetricsProvider(new WindowInsets.Builder().build());
    }
}
