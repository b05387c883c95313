// Stand-in for the AMap navigation SDK's AMapTravelInfo (passed through only).
package com.amap.api.navi.model;

public class AMapTravelInfo {
}
