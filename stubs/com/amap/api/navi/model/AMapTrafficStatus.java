// Stand-in for the AMap navigation SDK's AMapTrafficStatus (passed through only).
package com.amap.api.navi.model;

public class AMapTrafficStatus {
}
