// Stand-in for the AMap navigation SDK's AimlessModeListener (passed through only).
package com.amap.api.navi;

public interface AimlessModeListener {
}
