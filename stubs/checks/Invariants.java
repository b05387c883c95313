// Stand-in for media3's Assertions.checkState and its bare `throw new IllegalStateException()`.
package checks;

public final class Invariants {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void unexpectedState() {
        throw new IllegalStateException();
    }
}
