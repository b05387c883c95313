// Stand-in for the report helper of androidx.tracing / androidx.webkit (logs a caught failure and returns) and the shrinker's unreachable-code throw.
package reporting;

import android.util.Log;

public final class Reporter {
    public static void report(Throwable cause) {
        Log.e("Reporter", "Reflection failure", cause);
    }

    public static void reportUnexpected() {
        throw new IllegalStateException("Unexpected call: no implementation");
    }
}
