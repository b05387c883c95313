// Stand-in for media3's Assertions.checkArgument, under its own name.
package checks;

public final class Assertions {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
