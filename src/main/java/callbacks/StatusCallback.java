package callbacks;

import app.bridge.HandlerCallback;

/** Takes the status map of a background job and answers it on the main thread. */
public final class StatusCallback {
    private final HandlerCallback result;

    public StatusCallback(HandlerCallback result) {
        this.result = new HandlerCallback(result);
    }

    public void deliver(Object status) {
        result.success(status);
    }
}
