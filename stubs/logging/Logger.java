// Stand-in for the shrinker's outlined logging and string-building helpers (Log.w with a number, StringBuilder appends).
package logging;

import android.util.Log;

public final class Logger {
    /** Logs prefix + value as a warning under tag. */
    public static void reportFailure(int value, String prefix, String tag) {
        Log.w(tag, prefix + value);
    }

    public static String buildMessage(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
