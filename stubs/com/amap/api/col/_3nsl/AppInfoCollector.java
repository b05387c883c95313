// Stand-in for an AMap SDK internal (_3nsl): collects the host app's package name.
package com.amap.api.col._3nsl;

import android.content.Context;

public final class AppInfoCollector {
    public static String packageName;

    public static void collect(Context context) {
        packageName = context.getPackageName();
    }
}
