// Stand-in for the AMap navigation SDK's AMapCalculateRouteListener (passed through only).
package com.amap.api.navi;

public interface AMapCalculateRouteListener {
}
