// Stand-in for the AMap navigation SDK's internal task of an independent route calculation. The
// stand-in engine serves no independent routes: the task only logs the request.
package com.amap.api.navi.core;

import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.model.NaviPoi;

import java.util.List;

final class IndependentRouteTask implements Runnable {
    private final String request;

    IndependentRouteTask(Ae8Control ae8Control, NaviPoi start, NaviPoi end, List<NaviPoi> wayPoints,
            AMapNaviIndependentRouteListener listener, boolean startAbsent, int strategy,
            IndependentRouteParams params, int routeType) {
        request = "from=" + start + " to=" + end + " way=" + wayPoints + " startAbsent=" + startAbsent
                + " strategy=" + strategy + " routeType=" + routeType;
    }

    @Override
    public void run() {
        NaviLogger.log("Ae8Control", "independentCalculateRoute not served by the stand-in engine: " + request);
    }
}
