// Stand-in for the AMap navigation SDK's internal NaviLogger: writes the core's log lines to logcat
// between init and release.
package com.amap.api.navi.core;

import android.content.Context;
import android.util.Log;

public final class NaviLogger {
    private static boolean enabled;

    static void init(Context context) {
        enabled = true;
    }

    static void log(String message) {
        log("AMapNavi", message);
    }

    static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    static void release() {
        enabled = false;
    }
}
