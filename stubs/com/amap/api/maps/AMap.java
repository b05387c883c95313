// Stand-in for the AMap map SDK's AMap: keeps the camera (centre, zoom or bounds), map type, markers
// and polylines of its TextureMapView and draws them flat in Web Mercator around the camera centre.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_BUS = 5;
    /** Snapshot size while the view has not been laid out. */
    static final int DEFAULT_SIZE = 512;

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        /** status != 0: the map had finished drawing. */
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final TextureMapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10f;
    /** Set by a bounds update; the zoom that fits them is worked out for the size drawn. */
    private LatLngBounds bounds;
    private int padding;
    private int mapType = MAP_TYPE_NORMAL;
    OnMapTouchListener touchListener;

    AMap(TextureMapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            bounds = b;
            padding = update.padding;
            target = new LatLng(unprojectY((projectY(b.southwest.latitude) + projectY(b.northeast.latitude)) / 2),
                    (b.southwest.longitude + b.northeast.longitude) / 2);
        } else {
            zoom = Float.isNaN(update.zoom) ? zoomFor(width(), height()) : clampZoom(update.zoom);
            bounds = null;
            target = update.target;
        }
        view.invalidate();
    }

    /** Moves at once: the stand-in draws no animation frames. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoomFor(width(), height()));
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, view);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /**
     * Returns every marker, including those off screen, whereas the AMap SDK returns only markers
     * inside the visible area.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
        view.invalidate();
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    /** Draws the map into a bitmap of the view's size and hands it over on the main thread. */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap bitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
            listener.onMapScreenShot(bitmap);
            listener.onMapScreenShot(bitmap, 1);
        });
    }

    /** Pans the camera so the map follows a drag of (dx, dy) pixels. */
    void pan(float dx, float dy) {
        zoom = zoomFor(width(), height());
        double scale = 256 * Math.pow(2, zoom);
        bounds = null;
        target = new LatLng(unprojectY(projectY(target.latitude) - dy / scale), target.longitude - dx / scale * 360);
        view.invalidate();
    }

    /**
     * Only a plain background colour for the map type, the polylines and the markers are drawn,
     * with no map tiles, labels or info windows as the AMap SDK shows.
     */
    void draw(Canvas canvas, int w, int h) {
        switch (mapType) {
            case MAP_TYPE_SATELLITE: canvas.drawColor(0xFF2E3B2C); break;
            case MAP_TYPE_NIGHT: canvas.drawColor(0xFF1D2330); break;
            case MAP_TYPE_NAVI: canvas.drawColor(0xFFEEF1F4); break;
            case MAP_TYPE_BUS: canvas.drawColor(0xFFF3F0E8); break;
            default: canvas.drawColor(0xFFF5F3EE); break;
        }
        double scale = 256 * Math.pow(2, zoomFor(w, h));
        double cx = projectX(target.longitude), cy = projectY(target.latitude);
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeCap(Paint.Cap.ROUND);
        line.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline polyline : polylines) {
            Path path = new Path();
            for (LatLng p : polyline.getPoints()) {
                float x = (float) ((projectX(p.longitude) - cx) * scale + w / 2.0);
                float y = (float) ((projectY(p.latitude) - cy) * scale + h / 2.0);
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            line.setColor(polyline.getColor());
            line.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, line);
        }
        List<Marker> sorted = new ArrayList<>(markers);
        sorted.sort(Comparator.comparingDouble(m -> m.getOptions().getZIndex()));
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setColor(0xFFE53935);
        for (Marker marker : sorted) {
            MarkerOptions o = marker.getOptions();
            if (o.getPosition() == null) {
                continue;
            }
            canvas.save();
            canvas.translate((float) ((projectX(o.getPosition().longitude) - cx) * scale + w / 2.0),
                    (float) ((projectY(o.getPosition().latitude) - cy) * scale + h / 2.0));
            canvas.rotate(-o.getRotateAngle());
            BitmapDescriptor icon = o.getIcon();
            if (icon != null && icon.getBitmap() != null) {
                Bitmap b = icon.getBitmap();
                canvas.drawBitmap(b, -o.getAnchorU() * b.getWidth(), -o.getAnchorV() * b.getHeight(), null);
            } else {
                // A marker without an icon shows as a plain red dot here, whereas the AMap SDK
                // draws its default pin.
                canvas.drawCircle(0, 0, 10, dot);
            }
            canvas.restore();
        }
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : DEFAULT_SIZE;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : DEFAULT_SIZE;
    }

    /** The zoom that shows the bounds inside the padding, or the kept zoom when there are none. */
    private float zoomFor(int w, int h) {
        if (bounds == null) {
            return zoom;
        }
        double spanX = projectX(bounds.northeast.longitude) - projectX(bounds.southwest.longitude);
        double spanY = projectY(bounds.southwest.latitude) - projectY(bounds.northeast.latitude);
        double fit = Math.min(Math.max(1, w - 2 * padding) / (256 * spanX), Math.max(1, h - 2 * padding) / (256 * spanY));
        return clampZoom((float) (Math.log(fit) / Math.log(2)));
    }

    private static float clampZoom(float z) {
        return Math.max(3f, Math.min(20f, z));
    }

    private static double projectX(double lng) {
        return (lng + 180) / 360;
    }

    private static double projectY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double unprojectY(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
