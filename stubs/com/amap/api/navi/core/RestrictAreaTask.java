// Stand-in for the AMap navigation SDK's internal restricted-area query task. The stand-in engine
// has no restricted-area data: the task only logs the query.
package com.amap.api.navi.core;

import com.amap.api.navi.AMapNaviRestrictAreaInfoListener;
import com.amap.api.navi.model.AMapNaviPath;

final class RestrictAreaTask implements Runnable {
    private final AMapNaviPath path;

    RestrictAreaTask(Ae8Control ae8Control, AMapNaviPath path, AMapNaviRestrictAreaInfoListener listener) {
        this.path = path;
    }

    @Override
    public void run() {
        NaviLogger.log("Ae8Control", "queryRestrictArea: no restricted-area data, path length " + path.getAllLength());
    }
}
