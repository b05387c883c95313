// Stand-in for sqflite's OperationResult.
package results;

public interface ResultCallback {
    void sendResult(Object result);

    void sendError(Object code, String message);
}
