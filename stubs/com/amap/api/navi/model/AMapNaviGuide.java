// Stand-in for the AMap navigation SDK's AMapNaviGuide (passed through only).
package com.amap.api.navi.model;

public class AMapNaviGuide {
}
