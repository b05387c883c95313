// Stand-in for the AMap navigation SDK's NaviPoi: a named point given by coordinate and/or POI id.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;

public class NaviPoi {
    private final String name;
    private final LatLng coordinate;
    private final String poiId;

    public NaviPoi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiId = poiId;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }

    public String getPoiId() {
        return poiId;
    }

    @Override
    public String toString() {
        return "NaviPoi(" + name + "," + coordinate + "," + poiId + ")";
    }
}
