package app.bridge;

/**
 * Outcome callback: a success value or the exception that ended the operation.
 */
public interface ResultListener {

    void onSuccess(Object request);

    void onError(Exception deviceId);
}
