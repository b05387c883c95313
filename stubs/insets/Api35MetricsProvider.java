// Stand-in for androidx.core's WindowInsetsCompat.BuilderImpl35 (same platform builder as API 34).
package insets;

public class Api35MetricsProvider extends Api34MetricsProvider {
}
