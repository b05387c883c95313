// Stand-in for the throw helpers of kotlin-stdlib, Tink and androidx (require, check, NoSuchElement, checkNotNull)
// and a report helper that logs an error and returns.
package errors;

import android.util.Log;

import java.util.NoSuchElementException;

public final class ErrorReporter {
    public static void reportError(String message) {
        Log.e("ErrorReporter", message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void throwUnsupportedOperation(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }
}
