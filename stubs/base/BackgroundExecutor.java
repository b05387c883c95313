// Stand-in for androidx.media3.common.util.BackgroundExecutor (one shared background thread).
package base;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {
    private static Executor executor;

    public static synchronized Executor get() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "ExoPlayer:BackgroundExecutor"));
        }
        return executor;
    }
}
