// Stand-in for an AMap SDK internal (_3nsl): reports an error the SDK caught (to logcat).
package com.amap.api.col._3nsl;

import android.util.Log;

public final class ErrorReporter {
    public static void report(Throwable error, String className, String method) {
        Log.e("AMapSdkError", className + "." + method + ": " + error);
    }
}
