// Stand-in for the AMap map SDK's Marker: its options, kept in the map's overlay list until removed.
package com.amap.api.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Marker> overlays;
    private final View mapView;

    public Marker(MarkerOptions options, List<Marker> overlays, View mapView) {
        this.options = options;
        this.overlays = overlays;
        this.mapView = mapView;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
        mapView.invalidate();
    }

    public String getTitle() {
        return options.getTitle();
    }

    /** Degrees counter-clockwise from north. */
    public void setRotateAngle(float angle) {
        options.rotateAngle(angle);
        mapView.invalidate();
    }

    public void remove() {
        overlays.remove(this);
        mapView.invalidate();
    }
}
