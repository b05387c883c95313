// Stand-in for share_plus's ShareSuccessManager: the result of the share in progress.
package share;

import app.bridge.HandlerCallback;

import java.util.concurrent.atomic.AtomicBoolean;

public class ShareResultManager {
    /** True while no share waits for its result (share_plus's isCalledBack), despite the name. */
    public final AtomicBoolean waiting = new AtomicBoolean(true);
    public HandlerCallback result;
}
