// Stand-in for androidx.core's WindowInsetsCompat.BuilderImpl36 (same platform builder as API 35).
package insets;

public class Api36MetricsProvider extends Api35MetricsProvider {
}
