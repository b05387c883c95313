// Stand-in for a merged method-reference lambda (Result::notImplemented) posted by a plug-in's main-thread result wrapper.
package tasks;

import app.bridge.HandlerCallback;

public final class NotImplementedRunnable implements Runnable {
    private final HandlerCallback callback;

    /** The tree uses only kind 1 (notImplemented). */
    public NotImplementedRunnable(HandlerCallback callback, int kind) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.notImplemented();
    }
}
