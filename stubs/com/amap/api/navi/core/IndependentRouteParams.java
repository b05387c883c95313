// Stand-in for the AMap navigation SDK's IndependentRouteParams (passed through only).
package com.amap.api.navi.core;

public class IndependentRouteParams {
}
