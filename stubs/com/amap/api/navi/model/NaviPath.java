// Stand-in for the AMap navigation SDK's internal NaviPath: wraps the current AMapNaviPath.
package com.amap.api.navi.model;

public class NaviPath {
    public final AMapNaviPath amapNaviPath;

    public NaviPath(AMapNaviPath amapNaviPath) {
        this.amapNaviPath = amapNaviPath;
    }
}
