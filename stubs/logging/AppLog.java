// Stand-in for a Flutter plug-in's log helper.
package logging;

import android.util.Log;

public final class AppLog {
    public static void warn(String message) {
        Log.w("PlatformViewFactory", message);
    }
}
