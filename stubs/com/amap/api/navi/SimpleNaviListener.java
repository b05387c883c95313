// Stand-in for the AMap navigation SDK's SimpleNaviListener: an AMapNaviListener whose callbacks do nothing.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

/**
 * Each callback shown has an empty body, so a subclass overrides only the ones it needs.
 */
public abstract class SimpleNaviListener implements AMapNaviListener {
    public void onInitNaviFailure() {}

    public void onInitNaviSuccess() {}

    public void onStartNavi(int type) {}

    public void onLocationChange(AMapNaviLocation location) {}

    public void onGetNavigationText(int type, String text) {}

    public void onArriveDestination() {}

    public void onCalculateRouteFailure(int errorCode) {}

    public void onCalculateRouteFailure(AMapCalcRouteResult result) {}

    public void onCalculateRouteSuccess(int[] routeIds) {}

    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {}

    public void onReCalculateRouteForYaw() {}

    public void onGpsOpenStatus(boolean enabled) {}

    public void onGpsSignalWeak(boolean isWeak) {}

    public void onNaviInfoUpdate(NaviInfo naviInfo) {}
}
