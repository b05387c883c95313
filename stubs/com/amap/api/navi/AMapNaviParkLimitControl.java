// Stand-in for the AMap navigation SDK's AMapNaviParkLimitControl: the parking-limit check that runs
// beside navigation.
package com.amap.api.navi;

import com.amap.api.navi.core.NaviCoreImpl;

public class AMapNaviParkLimitControl extends SimpleNaviListener {
    private NaviCoreImpl core;
    private boolean running;
    private boolean checkEnabled;

    public AMapNaviParkLimitControl(NaviCoreImpl core) {
        this.core = core;
    }

    public void startNavi() {
        running = true;
    }

    public void stopNavi() {
        running = false;
    }

    public void updateCheckStatus(boolean enabled) {
        checkEnabled = enabled;
    }

    public void destroy() {
        running = false;
        core = null;
    }
}
