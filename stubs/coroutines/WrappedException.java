// Stand-in for kotlinx.coroutines.DispatchException (a failure raised while dispatching, wrapping its cause).
package coroutines;

public final class WrappedException extends Exception {
    public final Throwable cause;

    public WrappedException(Throwable cause) {
        super(cause);
        this.cause = cause;
    }
}
