// Stand-in for androidx.window's WindowMetricsCalculatorCompat singleton, which the caller only checks for null.
package window;

public final class DisplayConfig {
    public static final DisplayConfig instance = new DisplayConfig();
}
