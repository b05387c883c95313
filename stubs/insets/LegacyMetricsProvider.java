// Stand-in for androidx.core's WindowInsetsCompat.Builder below API 29: builds empty insets.
package insets;

public class LegacyMetricsProvider {
    public MetricsProvider build() {
        return new MetricsProvider(null);
    }
}
