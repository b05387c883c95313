// Stand-in for the AMap navigation SDK's internal OptimalRouteCore: the optimal-route module bound to
// the live core.
package com.amap.api.navi.core;

import android.content.Context;

final class OptimalRouteCore {
    private static final OptimalRouteCore INSTANCE = new OptimalRouteCore();
    private NaviCoreImpl core;
    private Context context;

    static OptimalRouteCore getInstance() {
        return INSTANCE;
    }

    void init(NaviCoreImpl core, Context context) {
        this.core = core;
        this.context = context;
    }

    void destroy() {
        core = null;
        context = null;
    }
}
