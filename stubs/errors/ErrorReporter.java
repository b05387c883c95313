// Stand-in for the throw helpers of kotlin-stdlib, Tink and androidx (require, check, NoSuchElement, checkNotNull).
package errors;

import java.util.NoSuchElementException;

public final class ErrorReporter {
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
