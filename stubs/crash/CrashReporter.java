// Stand-in for Guava's IntMath.checkedAdd, under the name the tree gives it.
package crash;

public final class CrashReporter {
    /** a + b; throws ArithmeticException on int overflow. */
    public static int reportMask(int a, int b) {
        return Math.addExact(a, b);
    }
}
