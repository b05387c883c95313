// Stand-in for the AMap navigation SDK's AMapNavi: the singleton that hands every call on to the
// navigation core NaviCoreImpl (reached through AMapNaviSupport.mAMapNaviCore).
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.core.AMapNaviSupport;
import com.amap.api.navi.core.NaviCoreApi;
import com.amap.api.navi.core.NaviCoreImpl;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviPoi;

import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    private static AMapNavi instance;
    private final NaviCoreApi core;

    private AMapNavi(NaviCoreApi core) {
        this.core = core;
    }

    /** Creates the core once; it registers itself in AMapNaviSupport only when it started fully. */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            new NaviCoreImpl(context);
            if (AMapNaviSupport.mAMapNaviCore == null) {
                throw new IllegalStateException("AMapNavi core failed to start");
            }
            instance = new AMapNavi(AMapNaviSupport.mAMapNaviCore);
        }
        return instance;
    }

    public static boolean isDestroyed() {
        return instance == null;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        core.addAMapNaviListener(listener);
    }

    public void setUseInnerVoice(boolean isUseInnerVoice) {
        core.setUseInnerVoice(isUseInnerVoice, false);
    }

    public boolean calculateWalkRoute(NaviPoi from, List<NaviPoi> wayPoints, NaviPoi to, TravelStrategy strategy) {
        return core.calculateWalkRoute3(from, wayPoints, to, strategy);
    }

    public boolean calculateRideRoute(NaviPoi from, List<NaviPoi> wayPoints, NaviPoi to, TravelStrategy strategy) {
        return core.calculateRideRoute3(from, wayPoints, to, strategy);
    }

    public boolean calculateEleBikeRoute(NaviPoi from, List<NaviPoi> wayPoints, NaviPoi to, TravelStrategy strategy) {
        return core.calculateEleBikeRoute3(from, wayPoints, to, strategy);
    }

    public boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy) {
        return core.calculateDriveRoute4(from, to, wayPoints, strategy, null);
    }

    /** type: NaviType.GPS 1 or NaviType.EMULATOR 2. */
    public boolean startNavi(int type) {
        return core.startNavi(type);
    }

    public void stopNavi() {
        core.stopNavi();
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return core.getNaviPaths();
    }

    public AMapNaviPath getNaviPath() {
        return core.getNaviPath();
    }
}
