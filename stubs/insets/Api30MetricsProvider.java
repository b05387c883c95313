// Stand-in for androidx.core's WindowInsetsCompat.BuilderImpl30 (same platform builder as API 29).
package insets;

public class Api30MetricsProvider extends Api29MetricsProvider {
}
