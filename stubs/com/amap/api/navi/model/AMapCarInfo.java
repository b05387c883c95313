// Stand-in for the AMap navigation SDK's AMapCarInfo (passed through only).
package com.amap.api.navi.model;

public class AMapCarInfo {
}
