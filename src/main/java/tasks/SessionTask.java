/*
 * Runnable posted with a delay on the session's handler when a scan starts. It ends a scan that is
 * still running and reports a timeout on the session's bridge.
 */
package tasks;

import amap.map.BleScanSession;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Timeout of a BleScanSession (kind 9): a scan still running stops and reports "scanTimeout".
 */
public final class SessionTask implements Runnable {
    public final BleScanSession session;

    public SessionTask(BleScanSession session, int kind) {
        this.session = session;
    }

    @Override
    public final void run() {
        // A find sets stopRequested and a failure clears scanning, so a timeout after either one
        // does nothing.
        if (!session.scanning || session.stopRequested) {
            return;
        }
        // Called directly, not posted, because this already runs on the session's handler.
        session.scanStopTask.run();
        session.bridge.success(MapsKt.mapOf(TuplesKt.to("event", "scanTimeout"),
                TuplesKt.to("address", session.deviceAddress)));
    }
}
