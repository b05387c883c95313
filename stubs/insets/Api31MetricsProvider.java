// Stand-in for androidx.core's WindowInsetsCompat.BuilderImpl31 (same platform builder as API 30).
package insets;

public class Api31MetricsProvider extends Api30MetricsProvider {
}
