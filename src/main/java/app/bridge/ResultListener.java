/*
 * Receives an operation's outcome: a result object on success, or the exception on failure.
 */
package app.bridge;

public interface ResultListener {

    void onSuccess(Object result);

    void onError(Exception error);
}
