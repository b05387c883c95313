// Stand-in for kotlin.Result.Failure: a failed outcome and its cause.
package control;

public final class Failure implements Result {
    public Throwable cause;
}
