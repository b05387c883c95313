// Stand-in for the AMap navigation SDK's ParallelRoadListener (passed through only).
package com.amap.api.navi;

public interface ParallelRoadListener {
}
