// Stand-in for the throw helpers of kotlin-stdlib, Tink and androidx (require, check, NoSuchElement, checkNotNull)
// and a report helper that logs an error and returns.
package errors;

import android.util.Log;

import java.util.NoSuchElementException;

public final class ErrorReporter {
    public static void reportError(String message) {
        Log.e("ErrorReporter", message);
    }

    public static void report(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void reportCheck(String message) {
        throw new IllegalStateException(message);
    }

    public static void reportWarning(String message) {
        throw new NullPointerException(message);
    }

    public static void reportIncompatible(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void reportNoSuchElement() {
        throw new NoSuchElementException();
    }
}
