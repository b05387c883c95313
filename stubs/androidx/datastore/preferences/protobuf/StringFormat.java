// Stand-in for the string-building helper that the shrinker merged into protobuf-lite's package.
package androidx.datastore.preferences.protobuf;

public final class StringFormat {
    private StringFormat() {}

    /** prefix + value */
    public static String format(int value, String prefix) {
        return prefix + value;
    }

    /** prefix + first + middle + second */
    public static String format(int first, String prefix, int second, String middle) {
        return prefix + first + middle + second;
    }

    /** prefix + value + suffix */
    public static String format(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** text + suffix */
    public static String format(String text, String suffix) {
        return text + suffix;
    }
}
