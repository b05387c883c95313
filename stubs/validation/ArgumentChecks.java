// Stand-in for the outlined failure of Kotlin's require(condition) { message }.
package validation;

public final class ArgumentChecks {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
