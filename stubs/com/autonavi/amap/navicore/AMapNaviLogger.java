// Stand-in for the AMap navigation engine's native logger.
package com.autonavi.amap.navicore;

import android.util.Log;

public class AMapNaviLogger {
    public static void destroy() {
        Log.d("AMapNaviLogger", "destroy");
    }
}
