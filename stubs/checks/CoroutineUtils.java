// Stand-in for media3's Assertions.checkArgument, under the name the tree gives it.
package checks;

public final class CoroutineUtils {
    public static void check(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
