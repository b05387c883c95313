// Stand-in for a merged lambda of an unidentified library (kind 5: remember the failure on the controller).
package connect;

import session.SessionController;

public final class DeferredAction implements Runnable {
    private final SessionController controller;
    private final Throwable cause;

    public DeferredAction(int kind, SessionController controller, Throwable cause) {
        this.controller = controller;
        this.cause = cause;
    }

    @Override
    public void run() {
        controller.lastFailure = cause;
    }
}
