// Stand-in for an AMap SDK internal (_3nsl): formats a throwable with its stack trace.
package com.amap.api.col._3nsl;

import android.util.Log;

public final class ThrowableFormatter {
    public static String format(Throwable error) {
        return Log.getStackTraceString(error);
    }
}
