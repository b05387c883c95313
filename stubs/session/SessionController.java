// Stand-in for an unidentified library's session controller: at most one pending request, finished once.
package session;

public class SessionController {
    public PendingRequest pending;
    public Throwable lastFailure;

    /** Records the outcome on request, then runs then (the $default form; defaultMask is not read). */
    public static void finish(SessionController controller, PendingRequest request, boolean succeeded, Throwable cause, Runnable then, int defaultMask) {
        request.succeeded = succeeded;
        request.cause = cause;
        if (then != null) {
            then.run();
        }
    }
}
