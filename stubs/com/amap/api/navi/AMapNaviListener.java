// Stand-in for the AMap navigation SDK's AMapNaviListener: the callbacks the app and the core use.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

/**
 * Declares only some callbacks; the SDK's real AMapNaviListener declares many more.
 */
public interface AMapNaviListener {
    void onInitNaviFailure();

    void onInitNaviSuccess();

    void onStartNavi(int type);

    void onLocationChange(AMapNaviLocation location);

    void onGetNavigationText(int type, String text);

    void onArriveDestination();

    void onCalculateRouteFailure(int errorCode);

    void onCalculateRouteFailure(AMapCalcRouteResult result);

    void onCalculateRouteSuccess(int[] routeIds);

    void onCalculateRouteSuccess(AMapCalcRouteResult result);

    void onReCalculateRouteForYaw();

    void onGpsOpenStatus(boolean enabled);

    void onGpsSignalWeak(boolean isWeak);

    void onNaviInfoUpdate(NaviInfo naviInfo);
}
