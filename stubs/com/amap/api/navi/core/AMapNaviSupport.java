// Stand-in for the AMap navigation SDK's internal AMapNaviSupport: holds the live navigation core.
package com.amap.api.navi.core;

import android.content.Context;

public final class AMapNaviSupport {
    public static NaviCoreApi mAMapNaviCore;
    private static AMapNaviSupport instance;

    public static synchronized AMapNaviSupport getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNaviSupport();
        }
        return instance;
    }

    /** Forgets the core, so AMapNavi creates a new one. */
    public void destroy() {
        mAMapNaviCore = null;
        instance = null;
    }
}
