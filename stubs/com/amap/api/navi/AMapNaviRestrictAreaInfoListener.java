// Stand-in for the AMap navigation SDK's AMapNaviRestrictAreaInfoListener (passed through only).
package com.amap.api.navi;

public interface AMapNaviRestrictAreaInfoListener {
}
