// Stand-in for webview_flutter_android's AndroidWebKitError, and its wrapError for Pigeon replies.
package webview;

import android.util.Log;
import java.util.Arrays;
import java.util.List;

public class ApiError extends RuntimeException {
    public final String code;
    public final Object details;

    public ApiError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.details = details;
    }

    /** The error reply Dart reads: [code, message, details]. */
    public static List<Object> wrapError(Throwable t) {
        if (t instanceof ApiError) {
            return Arrays.asList(((ApiError) t).code, t.getMessage(), ((ApiError) t).details);
        }
        return Arrays.asList(t.getClass().getSimpleName(), t.toString(),
                "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t));
    }
}
