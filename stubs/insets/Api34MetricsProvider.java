// Stand-in for androidx.core's WindowInsetsCompat.BuilderImpl34 (same platform builder as API 31).
package insets;

public class Api34MetricsProvider extends Api31MetricsProvider {
}
