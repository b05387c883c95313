package tasks;

import android.util.Log;

import amap.map.AmapMapView;
import amap.map.MapTouchListener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;

import kotlin.jvm.internal.Ref;

import java.util.List;
import java.util.Map;

/**
 * Sets up the map of an AmapMapView once its view is laid out (kind 2): takes the AMap, reports
 * drags through MapTouchListener, fills center, zoom and mapType from the creation params (same
 * keys as moveCamera, plus mapType) where no call has set them yet, then applies the stored type
 * and camera and draws the overlays that calls stored while the map was missing.
 */
public final class MapSetupTask implements Runnable {
    public final int id;
    public final AmapMapView view;
    public final Map creationParams;

    public MapSetupTask(int id, int kind, AmapMapView view, Map creationParams) {
        this.id = id;
        this.view = view;
        this.creationParams = creationParams;
    }

    @Override
    public final void run() {
        AmapMapView view = this.view;
        Map params = this.creationParams;
        if (params != null) {
            if (view.center == null) {
                Object center = params.get("center");
                view.center = AmapMapView.toLatLng(center instanceof List ? (List) center : null, Boolean.TRUE.equals(params.get("fromWgs84")));
                if (params.get("zoom") instanceof Number) {
                    view.zoom = ((Number) params.get("zoom")).floatValue();
                }
            }
            if (view.mapType < 0 && params.get("mapType") instanceof Number) {
                view.mapType = ((Number) params.get("mapType")).intValue();
            }
        }
        AMap aMap = view.mapView.getMap();
        view.aMap = aMap;
        aMap.setOnMapTouchListener(new MapTouchListener(new Ref.BooleanRef(), view));
        if (view.mapType >= 0) {
            aMap.setMapType(view.mapType);
        }
        if (view.center != null) {
            aMap.moveCamera(view.zoom != null ? CameraUpdateFactory.newLatLngZoom(view.center, view.zoom) : CameraUpdateFactory.newLatLng(view.center));
        }
        if (view.bounds != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(view.bounds, view.padding));
        }
        view.refreshBasePolyline();
        view.refreshPolyline();
        view.refreshStartEndMarkers();
        view.refreshMyLocationMarker();
        Log.d("AmapMap", "map ready id=" + id + " center=" + view.center + " mapType=" + view.mapType);
    }
}
