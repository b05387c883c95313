// Stand-in for the AMap map SDK's Polyline: its options, kept in the map's overlay list until removed.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public final class Polyline {
    private final PolylineOptions options;
    private final List<Polyline> overlays;
    private final View mapView;

    public Polyline(PolylineOptions options, List<Polyline> overlays, View mapView) {
        this.options = options;
        this.overlays = overlays;
        this.mapView = mapView;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public int getColor() {
        return options.getColor();
    }

    public void remove() {
        overlays.remove(this);
        mapView.invalidate();
    }
}
