// Stand-in for the AMap navigation SDK's AMapNaviPath: a calculated route with its points, length and time.
package com.amap.api.navi.model;

import java.util.Collections;
import java.util.List;

public class AMapNaviPath {
    private final List<NaviLatLng> coordList;
    private final int allLength;
    private final int allTime;

    /** coordList runs from the start through the way points to the end; length in metres, time in seconds. */
    public AMapNaviPath(List<NaviLatLng> coordList, int allLength, int allTime) {
        this.coordList = coordList;
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public NaviLatLng getStartPoint() {
        return coordList.get(0);
    }

    public NaviLatLng getEndPoint() {
        return coordList.get(coordList.size() - 1);
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    /** The stand-in engine has no traffic data. */
    public List<AMapTrafficStatus> getTrafficStatuses() {
        return Collections.emptyList();
    }
}
