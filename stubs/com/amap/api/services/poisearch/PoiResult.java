// Stand-in for the AMap search SDK's PoiResult: one page of found POIs.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public final class PoiResult {
    private final ArrayList<PoiItem> pois;

    PoiResult(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    /** Empty when nothing matched. */
    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
