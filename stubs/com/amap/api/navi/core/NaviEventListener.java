// Stand-in for the AMap navigation SDK's internal NaviEventListener (passed through only; not the
// app's amap.map.NaviEventListener).
package com.amap.api.navi.core;

public interface NaviEventListener {
}
