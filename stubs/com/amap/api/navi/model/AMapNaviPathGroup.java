// Stand-in for the AMap navigation SDK's AMapNaviPathGroup (passed through only).
package com.amap.api.navi.model;

public class AMapNaviPathGroup {
}
