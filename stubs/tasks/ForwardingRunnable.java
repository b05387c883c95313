// Stand-in for a merged lambda of a Flutter plug-in's main-thread result wrapper: hands a success on to the wrapped result.
package tasks;

import app.bridge.HandlerCallback;

public final class ForwardingRunnable implements Runnable {
    private final HandlerCallback wrapper;
    private final Object result;

    /** The tree uses only kind 5 (success). */
    public ForwardingRunnable(int kind, HandlerCallback wrapper, Object result) {
        this.wrapper = wrapper;
        this.result = result;
    }

    @Override
    public void run() {
        ((HandlerCallback) wrapper.owner).success(result);
    }
}
