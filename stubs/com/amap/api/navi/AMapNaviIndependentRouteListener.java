// Stand-in for the AMap navigation SDK's AMapNaviIndependentRouteListener (passed through only).
package com.amap.api.navi;

public interface AMapNaviIndependentRouteListener {
}
