// Stand-in for the AMap navigation SDK's TTSPlayListener (passed through only).
package com.amap.api.navi;

public interface TTSPlayListener {
}
