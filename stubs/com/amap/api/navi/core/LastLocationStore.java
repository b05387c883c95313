// Stand-in for the AMap navigation SDK's internal store of the last navigation fix.
package com.amap.api.navi.core;

import com.amap.api.navi.model.AMapNaviLocation;

public final class LastLocationStore {
    static volatile AMapNaviLocation location;

    public static void update(AMapNaviLocation fix) {
        location = fix;
    }
}
