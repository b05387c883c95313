// Stand-in for the AMap navigation SDK's AMapNaviNetWorkProxy (passed through only).
package com.amap.api.navi;

public interface AMapNaviNetWorkProxy {
}
