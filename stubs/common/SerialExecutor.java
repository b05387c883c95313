// Stand-in for androidx.core's font-request callback executor: runs each task on the caller's handler, in order.
package common;

import android.os.Handler;

import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    private final Handler handler;

    public SerialExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}
