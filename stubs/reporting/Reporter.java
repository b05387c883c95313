// Stand-in for the rethrow helpers of androidx.tracing / androidx.webkit and the shrinker's unreachable-code throw.
package reporting;

public final class Reporter {
    public static void report(Throwable cause) {
        throw new RuntimeException(cause);
    }

    public static void reportUnexpected() {
        throw new IllegalStateException("Unexpected call: no implementation");
    }
}
