/*
 * Hosts a TextureMapView as a platform view and drives it from method-channel calls. Each call in
 * onMethodCall reads a loosely typed argument map and can convert WGS-84 coordinates to GCJ-02. It
 * stores the result in a field and, when the AMap instance exists, draws it. The refresh methods
 * rebuild markers and polylines from those stored fields, so most calls that arrive while aMap is
 * null keep their data for a later refresh. Overlays are owned here and removed in clear and
 * dispose; every handled call replies once, and snapshot replies later through a listener.
 */
package amap.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.ServiceSettings;
import com.zlimo.anymind.R;

import app.bridge.HandlerCallback;
import app.bridge.MethodChannel;
import androidx.datastore.preferences.protobuf.StringFormat;
import android.support.v4.media.session.Closeables;
import io.flutter.plugin.platform.PlatformView;
import tasks.MapSetupTask;
import calls.MethodCall;
import messaging.BinaryMessenger;
import messaging.MethodCallHandler;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the platform view (getView, dispose) and the channel handler. Its fields are
 * unsynchronized and are read and written by onMethodCall, the refresh methods and dispose alike.
 */
public final class AmapMapView implements PlatformView, MethodCallHandler {
    public final TextureMapView mapView;
    public final MethodChannel channel;
    /**
     * Null until assigned; every drawing path checks it first and skips all map work while it is
     * null.
     */
    public AMap aMap;

    /**
     * Holds only markers created by addMarker; the target, location and start/end markers live in
     * their own fields and are never in this list.
     */
    public final ArrayList markers = new ArrayList();
    public Marker targetMarker;
    /**
     * Flag icon built on the first updateMyLocation that has a map, then reused for every later
     * target marker.
     */
    public BitmapDescriptor targetIcon;

    /**
     * Main route line; refreshPolyline discards and rebuilds it from points, polylineColor and
     * polylineWidth, and setPolyline overwrites all three on every call.
     */
    public Polyline polyline;
    public ArrayList points;
    public int polylineColor = 0xFF2F80ED;
    public float polylineWidth = 6f;

    /**
     * Second, independent line with a half-transparent white default (alpha 0x80), managed the
     * same way by setBasePolyline and refreshBasePolyline.
     */
    public Polyline basePolyline;
    public ArrayList basePoints;
    public int basePolylineColor = 0x80FFFFFF;
    public float basePolylineWidth = 4f;

    public Marker myLocationMarker;
    /**
     * Generated once by refreshMyLocationMarker and reused for later location markers.
     */
    public BitmapDescriptor myLocationIcon;
    public LatLng myLocation;

    public Marker startMarker;
    public Marker endMarker;
    /**
     * Start and end positions, already converted; refreshStartEndMarkers creates, moves or removes
     * the markers to match, removing a marker whose point is null.
     */
    public LatLng startPoint;
    public LatLng endPoint;

    /**
     * Last padding and zoom recorded by fitBounds and moveCamera; zoom becomes null when
     * moveCamera omits it.
     */
    public int padding = 80;
    public Float zoom = 15f;
    /**
     * -1 means no type chosen yet; setMapType only passes non-negative values to the map.
     */
    public int mapType = -1;

    public LatLngBounds bounds;
    public LatLng center;

    public AmapMapView(Context context, int id, BinaryMessenger messenger, Map creationParams) {
        this.mapView = new TextureMapView(context);
        this.channel = new MethodChannel(messenger, StringFormat.format(id, "action.anymind/amap_map_"));
        // Static flag, so the privacy show and agree calls for the map, location and search SDKs
        // run once per process; the flag is set before the calls, so a throw part-way is not
        // retried.
        if (!Closeables.privacyInitialized) {
            Closeables.privacyInitialized = true;
            MapsInitializer.updatePrivacyShow(context, true, true);
            MapsInitializer.updatePrivacyAgree(context, true);
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            ServiceSettings.updatePrivacyShow(context, true, true);
            ServiceSettings.updatePrivacyAgree(context, true);
        }
        // onCreate must run before the view is used; the null argument means no saved state is
        // restored.
        this.mapView.onCreate(null);
        // Registered before the posted task runs, so early calls are accepted and store their data
        // while aMap may still be null.
        this.channel.setMethodCallHandler(this);
        // post queues the task on the view's message queue instead of running it now, so it runs
        // after this constructor has returned.
        this.mapView.post(new MapSetupTask(id, 2, this, creationParams));
        this.mapView.onResume();
    }

    @Override
    public void onMethodCall(MethodCall call, HandlerCallback handlerCallback) {
        Object arguments = call.arguments;
        String str = (String) call.method;
        int hashCode = str.hashCode();
        ArrayList arrayList = this.markers;
        switch (hashCode) {
            case -2056254890:
                if (str.equals("moveCamera")) {
                    Map map = arguments instanceof Map ? (Map) arguments : null;
                    Object obj = map != null ? map.get("center") : null;
                    List list = obj instanceof List ? (List) obj : null;
                    // Fewer than two entries leaves the camera alone; the entries must be Numbers
                    // or the casts throw ClassCastException.
                    if (list != null && list.size() >= 2) {
                        double lat = ((Number) list.get(0)).doubleValue();
                        double lng = ((Number) list.get(1)).doubleValue();
                        Object obj1 = map != null ? map.get("fromWgs84") : null;
                        Boolean bool = obj1 instanceof Boolean ? (Boolean) obj1 : null;
                        boolean fromWgs84 = bool != null ? bool.booleanValue() : false;
                        if (fromWgs84) {
                            LatLng converted = wgs84ToGcj02(lat, lng);
                            lat = converted.latitude;
                            lng = converted.longitude;
                        }
                        // map is non-null here because the center list was read from it.
                        Object obj2 = map.get("zoom");
                        Float zoom = obj2 instanceof Number ? Float.valueOf(((Number) obj2).floatValue()) : null;
                        LatLng latLng = new LatLng(lat, lng);
                        this.center = latLng;
                        // Stored even when null, replacing any earlier zoom; in that case
                        // newLatLng moves the center and keeps the current zoom.
                        this.zoom = zoom;
                        AMap aMap = this.aMap;
                        if (aMap != null) {
                            if (zoom != null) {
                                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom.floatValue()));
                            } else {
                                aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                            }
                        }
                        Log.d("AmapMap", "moveCamera lat=" + lat + " lng=" + lng + " zoom=" + zoom + " fromWgs84=" + fromWgs84);
                    }
                    handlerCallback.success(null);
                    return;
                }
                break;
            case -1743708094:
                if (str.equals("setPolyline")) {
                    Map map2 = arguments instanceof Map ? (Map) arguments : null;
                    // Only an actual Boolean TRUE turns conversion on; a string or a number does
                    // not.
                    boolean fromWgs84 = Intrinsics.areEqual(map2 != null ? map2.get("fromWgs84") : null, Boolean.TRUE);
                    Object obj2 = map2 != null ? map2.get("color") : null;
                    Number number = obj2 instanceof Number ? (Number) obj2 : null;
                    // Reading longValue and casting keeps the low 32 bits, so an ARGB value above
                    // Integer.MAX_VALUE still gives the right color. For example, 4281303277
                    // (0xFF2F80ED) becomes the negative int with those same bits, which is also
                    // the field's default.
                    this.polylineColor = (int) (number != null ? number.longValue() : 4281303277L);
                    Object obj3 = map2 != null ? map2.get("width") : null;
                    Number number2 = obj3 instanceof Number ? (Number) obj3 : null;
                    this.polylineWidth = number2 != null ? number2.floatValue() : 6.0f;
                    Object obj4 = map2 != null ? map2.get("points") : null;
                    // Replaces the stored points entirely; a missing or empty list leaves no line
                    // after the refresh.
                    ArrayList points = toLatLngList(obj4 instanceof List ? (List) obj4 : null, fromWgs84);
                    this.points = points;
                    Log.d("AmapMap", "setPolyline aMap=" + (this.aMap != null) + " points=" + points.size() + " fromWgs84=" + fromWgs84);
                    // Draws at once if aMap exists; otherwise the points and style wait in fields
                    // for a later refresh.
                    refreshPolyline();
                    handlerCallback.success(null);
                    return;
                }
                break;
            case -988874853:
                if (str.equals("setStartEnd")) {
                    Map map3 = arguments instanceof Map ? (Map) arguments : null;
                    boolean fromWgs84 = Intrinsics.areEqual(map3 != null ? map3.get("fromWgs84") : null, Boolean.TRUE);
                    Object obj5 = map3 != null ? map3.get("start") : null;
                    // A missing or short list yields null, which makes refreshStartEndMarkers
                    // remove that marker.
                    this.startPoint = toLatLng(obj5 instanceof List ? (List) obj5 : null, fromWgs84);
                    Object obj6 = map3 != null ? map3.get("end") : null;
                    this.endPoint = toLatLng(obj6 instanceof List ? (List) obj6 : null, fromWgs84);
                    refreshStartEndMarkers();
                    handlerCallback.success(null);
                    return;
                }
                break;
            case -484563980:
                if (str.equals("setMapType")) {
                    Map map4 = arguments instanceof Map ? (Map) arguments : null;
                    Object obj7 = map4 != null ? map4.get("type") : null;
                    Number number3 = obj7 instanceof Number ? (Number) obj7 : null;
                    // An absent or non-numeric type defaults to 1.
                    int mapType = number3 != null ? number3.intValue() : 1;
                    this.mapType = mapType;
                    AMap aMap2 = this.aMap;
                    if (aMap2 != null) {
                        // Negative values are stored but never sent to the map.
                        if (mapType >= 0) {
                            aMap2.setMapType(mapType);
                        }
                    }
                    Log.d("AmapMap", "setMapType type=" + mapType);
                    handlerCallback.success(null);
                    return;
                }
                break;
            case -338983842:
                if (str.equals("showMyLocation")) {
                    Map map5 = arguments instanceof Map ? (Map) arguments : null;
                    // clear must be exactly Boolean TRUE. It removes the marker and forgets the
                    // position, so a later refresh draws nothing.
                    boolean clear = map5 != null ? Intrinsics.areEqual(map5.get("clear"), Boolean.TRUE) : false;
                    if (clear) {
                        Marker marker = this.myLocationMarker;
                        if (marker != null) {
                            marker.remove();
                        }
                        this.myLocationMarker = null;
                        this.myLocation = null;
                        handlerCallback.success(null);
                        return;
                    }
                    Object obj8 = map5 != null ? map5.get("lat") : null;
                    Number number4 = obj8 instanceof Number ? (Number) obj8 : null;
                    Double lat = number4 != null ? Double.valueOf(number4.doubleValue()) : null;
                    Object obj9 = map5 != null ? map5.get("lng") : null;
                    Number number5 = obj9 instanceof Number ? (Number) obj9 : null;
                    Double lng = number5 != null ? Double.valueOf(number5.doubleValue()) : null;
                    // Both coordinates must be numbers; otherwise the call does nothing but still
                    // replies.
                    if (lat != null && lng != null) {
                        Object obj10 = map5 != null ? map5.get("fromWgs84") : null;
                        Boolean bool = obj10 instanceof Boolean ? (Boolean) obj10 : null;
                        boolean fromWgs84 = bool != null ? bool.booleanValue() : false;
                        LatLng latLng2 = new LatLng(lat.doubleValue(), lng.doubleValue());
                        if (fromWgs84) {
                            LatLng latLng3 = wgs84ToGcj02(lat.doubleValue(), lng.doubleValue());
                            latLng2 = new LatLng(latLng3.latitude, latLng3.longitude);
                        }
                        this.myLocation = latLng2;
                        // Creates the marker on the first call and only moves it afterwards.
                        refreshMyLocationMarker();
                        handlerCallback.success(null);
                        return;
                    }
                    handlerCallback.success(null);
                    return;
                }
                break;
            case -188466117:
                if (str.equals("addMarker")) {
                    Map map6 = arguments instanceof Map ? (Map) arguments : null;
                    Object obj11 = map6 != null ? map6.get("position") : null;
                    List list2 = obj11 instanceof List ? (List) obj11 : null;
                    // The position is used as given; unlike the other calls, addMarker never
                    // applies the WGS-84 conversion.
                    if (list2 != null && list2.size() >= 2) {
                        double lat = ((Number) list2.get(0)).doubleValue();
                        double lng = ((Number) list2.get(1)).doubleValue();
                        Object obj14 = map6.get("title");
                        String title = obj14 instanceof String ? (String) obj14 : null;
                        if (title == null) {
                            title = "";
                        }
                        AMap aMap3 = this.aMap;
                        // Without a map nothing is stored, so this marker is dropped rather than
                        // deferred.
                        if (aMap3 == null) {
                            handlerCallback.success(null);
                            return;
                        }
                        // Hue 210 tints the stock marker icon; each call adds a new marker, so
                        // repeated positions produce duplicates.
                        Marker addMarker = aMap3.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(title).icon(BitmapDescriptorFactory.defaultMarker(210.0f)));
                        if (addMarker == null) {
                            handlerCallback.success(null);
                            return;
                        }
                        arrayList.add(addMarker);
                    }
                    handlerCallback.success(null);
                    return;
                }
                break;
            case 94746189:
                if (str.equals("clear")) {
                    // Each remove() detaches a marker from the map before the list itself is
                    // emptied.
                    int size = arrayList.size();
                    int i4 = 0;
                    while (i4 < size) {
                        Object obj15 = arrayList.get(i4);
                        i4++;
                        ((Marker) obj15).remove();
                    }
                    arrayList.clear();
                    // These markers are only dropped from fields here; aMap.clear below takes them
                    // off the map. The stored points, start/end and location fields are kept, so a
                    // later refresh draws them again.
                    this.targetMarker = null;
                    this.myLocationMarker = null;
                    this.startMarker = null;
                    this.endMarker = null;
                    Polyline polyline = this.polyline;
                    if (polyline != null) {
                        polyline.remove();
                    }
                    this.polyline = null;
                    Polyline polyline2 = this.basePolyline;
                    if (polyline2 != null) {
                        polyline2.remove();
                    }
                    this.basePolyline = null;
                    AMap aMap4 = this.aMap;
                    if (aMap4 != null) {
                        // aMap.clear removes every overlay on the map, including the markers that
                        // are not in the markers list.
                        aMap4.clear();
                    }
                    handlerCallback.success(null);
                    return;
                }
                break;
            case 284874180:
                if (str.equals("snapshot")) {
                    AMap aMap5 = this.aMap;
                    if (aMap5 == null) {
                        handlerCallback.success(null);
                        return;
                    } else {
                        // The reply happens in the listener. A fresh flag for each request lets
                        // onScreenshot reply at most once for it.
                        aMap5.getMapScreenShot(new MapScreenShotListener(new Ref.BooleanRef(), handlerCallback));
                        return;
                    }
                }
                break;
            case 501571110:
                if (str.equals("fitBounds")) {
                    Map map7 = arguments instanceof Map ? (Map) arguments : null;
                    boolean fromWgs84 = Intrinsics.areEqual(map7 != null ? map7.get("fromWgs84") : null, Boolean.TRUE);
                    Object obj16 = map7 != null ? map7.get("padding") : null;
                    Number number6 = obj16 instanceof Number ? (Number) obj16 : null;
                    // Defaults to 80 pixels of padding when none is given.
                    int padding = number6 != null ? number6.intValue() : 80;
                    Object obj17 = map7 != null ? map7.get("points") : null;
                    ArrayList points = toLatLngList(obj17 instanceof List ? (List) obj17 : null, fromWgs84);
                    // An empty list leaves the camera, bounds and padding untouched.
                    if (!points.isEmpty()) {
                        // The builder grows a box that encloses every point; for example, points
                        // (30,120) and (31,121) give south-west (30,120) and north-east (31,121).
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        int size2 = points.size();
                        int i5 = 0;
                        while (i5 < size2) {
                            Object obj18 = points.get(i5);
                            i5++;
                            builder.include((LatLng) obj18);
                        }
                        LatLngBounds build = builder.build();
                        this.bounds = build;
                        this.padding = padding;
                        AMap aMap6 = this.aMap;
                        if (aMap6 != null && build != null) {
                            // Animates the camera, whereas moveCamera jumps.
                            aMap6.animateCamera(CameraUpdateFactory.newLatLngBounds(build, padding));
                        }
                    }
                    handlerCallback.success(null);
                    return;
                }
                break;
            case 1078203178:
                // This branch places and moves the target flag marker, not the location dot that
                // showMyLocation handles.
                if (str.equals("updateMyLocation")) {
                    Map map8 = arguments instanceof Map ? (Map) arguments : null;
                    Object obj19 = map8 != null ? map8.get("lat") : null;
                    Number number7 = obj19 instanceof Number ? (Number) obj19 : null;
                    Double lat = number7 != null ? Double.valueOf(number7.doubleValue()) : null;
                    Object obj20 = map8 != null ? map8.get("lng") : null;
                    Number number8 = obj20 instanceof Number ? (Number) obj20 : null;
                    Double lng = number8 != null ? Double.valueOf(number8.doubleValue()) : null;
                    if (lat != null && lng != null) {
                        Object obj21 = map8 != null ? map8.get("fromWgs84") : null;
                        Boolean bool2 = obj21 instanceof Boolean ? (Boolean) obj21 : null;
                        boolean fromWgs84 = bool2 != null ? bool2.booleanValue() : false;
                        LatLng latLng4 = new LatLng(lat.doubleValue(), lng.doubleValue());
                        if (fromWgs84) {
                            LatLng latLng5 = wgs84ToGcj02(lat.doubleValue(), lng.doubleValue());
                            latLng4 = new LatLng(latLng5.latitude, latLng5.longitude);
                        }
                        // The first call creates the marker; later calls only move it.
                        Marker marker2 = this.targetMarker;
                        if (marker2 == null) {
                            AMap aMap7 = this.aMap;
                            // With no map, targetMarker stays null and this position is not
                            // stored, so nothing appears until a later call arrives while a map
                            // exists.
                            if (aMap7 != null) {
                                MarkerOptions options = new MarkerOptions().position(latLng4);
                                BitmapDescriptor icon = this.targetIcon;
                                if (icon == null) {
                                    // Scale the flag image to 96 px high, keeping its aspect ratio
                                    Bitmap decodeResource = BitmapFactory.decodeResource(this.mapView.getContext().getResources(), R.drawable.ic_target_flag);
                                    // Width is round(w * 96 / h); a 64x128 image becomes 48x96.
                                    // The resource must decode to a bitmap with non-zero height.
                                    Bitmap createScaledBitmap = Bitmap.createScaledBitmap(decodeResource, Math.round((float) decodeResource.getWidth() * 96 / decodeResource.getHeight()), 96, true);
                                    icon = BitmapDescriptorFactory.fromBitmap(createScaledBitmap);
                                    this.targetIcon = icon;
                                }
                                // Anchor (0.5, 1.0) puts the bottom center on the position. zIndex
                                // 5 draws it above the location dot (4) and the start/end markers
                                // (3).
                                marker2 = aMap7.addMarker(options.icon(icon).anchor(0.5f, 1.0f).zIndex(5.0f));
                            } else {
                                marker2 = null;
                            }
                            this.targetMarker = marker2;
                        } else {
                            marker2.setPosition(latLng4);
                        }
                        handlerCallback.success(null);
                        return;
                    }
                    handlerCallback.success(null);
                    return;
                }
                break;
            case 1429936435:
                if (str.equals("setBasePolyline")) {
                    Map map9 = arguments instanceof Map ? (Map) arguments : null;
                    boolean fromWgs84 = Intrinsics.areEqual(map9 != null ? map9.get("fromWgs84") : null, Boolean.TRUE);
                    Object obj22 = map9 != null ? map9.get("color") : null;
                    Number number9 = obj22 instanceof Number ? (Number) obj22 : null;
                    // Same cast rule as setPolyline: 2164260863 (0x80FFFFFF) becomes the int with
                    // those bits, a half-transparent white.
                    this.basePolylineColor = (int) (number9 != null ? number9.longValue() : 2164260863L);
                    Object obj23 = map9 != null ? map9.get("width") : null;
                    Number number10 = obj23 instanceof Number ? (Number) obj23 : null;
                    this.basePolylineWidth = number10 != null ? number10.floatValue() : 4.0f;
                    Object obj24 = map9 != null ? map9.get("points") : null;
                    ArrayList points = toLatLngList(obj24 instanceof List ? (List) obj24 : null, fromWgs84);
                    this.basePoints = points;
                    Log.d("AmapMap", "setBasePolyline points=" + points.size());
                    refreshBasePolyline();
                    handlerCallback.success(null);
                    return;
                }
                break;
        }
        // Reached only when no branch matched the method name.
        handlerCallback.notImplemented();
    }

    @Override
    public void dispose() {
        this.channel.setMethodCallHandler(null);
        ArrayList arrayList = this.markers;
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object obj = arrayList.get(i);
            i++;
            ((Marker) obj).remove();
        }
        arrayList.clear();
        Marker marker = this.targetMarker;
        if (marker != null) {
            marker.remove();
        }
        this.targetMarker = null;
        Marker marker2 = this.myLocationMarker;
        if (marker2 != null) {
            marker2.remove();
        }
        this.myLocationMarker = null;
        Marker marker3 = this.startMarker;
        if (marker3 != null) {
            marker3.remove();
        }
        this.startMarker = null;
        Marker marker4 = this.endMarker;
        if (marker4 != null) {
            marker4.remove();
        }
        this.endMarker = null;
        Polyline polyline = this.polyline;
        if (polyline != null) {
            polyline.remove();
        }
        this.polyline = null;
        Polyline polyline2 = this.basePolyline;
        if (polyline2 != null) {
            polyline2.remove();
        }
        this.basePolyline = null;
        this.mapView.onPause();
        this.mapView.onDestroy();
    }

    /**
     * Replaces the line instead of updating it: the old one is removed and a new one is built from
     * basePoints with the current width and color, so style changes take effect. Null or empty
     * points leave basePolyline null. With no map it does nothing, not even the removal.
     */
    public final void refreshBasePolyline() {
        AMap aMap = this.aMap;
        if (aMap == null) {
            return;
        }
        Collection collection = this.basePoints;
        Polyline polyline = this.basePolyline;
        if (polyline != null) {
            polyline.remove();
        }
        this.basePolyline = (collection == null || collection.isEmpty()) ? null : aMap.addPolyline(new PolylineOptions().addAll(collection).width(this.basePolylineWidth).color(this.basePolylineColor));
    }

    /**
     * Creates the location marker on first use and moves it afterwards. It does nothing without a
     * map or without a stored location, and it never removes the marker; showMyLocation with clear
     * does that.
     */
    public final void refreshMyLocationMarker() {
        AMap aMap = this.aMap;
        if (aMap == null) {
            return;
        }
        LatLng latLng = this.myLocation;
        if (latLng == null) {
            return;
        }
        Marker marker = this.myLocationMarker;
        if (marker == null) {
            MarkerOptions position = new MarkerOptions().position(latLng);
            BitmapDescriptor bitmapDescriptor = this.myLocationIcon;
            if (bitmapDescriptor == null) {
                // Blue dot with a white ring over a translucent halo
                Bitmap createBitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createBitmap);
                float f = 96 / 2.0f;
                Paint paint = new Paint(1);
                paint.setColor(Color.parseColor("#331E88E5"));
                canvas.drawCircle(f, f, 0.5f * 96, paint);
                Paint paint2 = new Paint(1);
                paint2.setColor(Color.parseColor("#1E88E5"));
                canvas.drawCircle(f, f, 96 * 0.28f, paint2);
                Paint paint3 = new Paint(1);
                paint3.setColor(-1);
                paint3.setStyle(Paint.Style.STROKE);
                paint3.setStrokeWidth(96 * 0.06f);
                canvas.drawCircle(f, f, 96 * 0.28f, paint3);
                bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(createBitmap);
                this.myLocationIcon = bitmapDescriptor;
            }
            // A centered anchor puts the middle of the dot on the position; zIndex 4 keeps it
            // under the target flag.
            this.myLocationMarker = aMap.addMarker(position.icon(bitmapDescriptor).anchor(0.5f, 0.5f).zIndex(4.0f));
        } else if (marker != null) {
            marker.setPosition(latLng);
        }
    }

    /**
     * Same replace-not-update rule as refreshBasePolyline, using points, polylineWidth and
     * polylineColor.
     */
    public final void refreshPolyline() {
        AMap aMap = this.aMap;
        if (aMap == null) {
            return;
        }
        Collection collection = this.points;
        Polyline polyline = this.polyline;
        if (polyline != null) {
            polyline.remove();
        }
        this.polyline = (collection == null || collection.isEmpty()) ? null : aMap.addPolyline(new PolylineOptions().addAll(collection).width(this.polylineWidth).color(this.polylineColor));
    }

    /**
     * Matches the start and end markers to startPoint and endPoint: a point creates or moves its
     * marker, and a null point removes it. Nothing changes without a map. The bearing is
     * recomputed on every call, so the start marker stays turned toward the current end.
     */
    public final void refreshStartEndMarkers() {
        AMap aMap = this.aMap;
        if (aMap == null) {
            return;
        }
        LatLng latLng = this.startPoint;
        Marker marker = this.startMarker;
        if (latLng != null) {
            if (marker == null) {
                // Hue 120 tint, centered anchor and zIndex 3, with a fixed title string.
                Marker addMarker = aMap.addMarker(new MarkerOptions().position(latLng).title("\u8d77\u70b9").icon(BitmapDescriptorFactory.defaultMarker(120.0f)).anchor(0.5f, 0.5f).zIndex(3.0f));
                Log.d("AmapMap", "startMarker added lat=" + latLng.latitude + " lng=" + latLng.longitude);
                this.startMarker = addMarker;
            } else if (marker != null) {
                marker.setPosition(latLng);
            }
            LatLng latLng2 = this.endPoint;
            if (latLng2 != null) {
                // Initial bearing from start to end, in degrees clockwise from north
                double radians = Math.toRadians(latLng.latitude);
                double radians2 = Math.toRadians(latLng2.latitude);
                double radians3 = Math.toRadians(latLng2.longitude - latLng.longitude);
                double sin = Math.sin(radians3) * Math.cos(radians2);
                double sinLat2CosLat1 = Math.sin(radians2) * Math.cos(radians);
                double cosLat2SinLat1 = Math.cos(radians2) * Math.sin(radians);
                // atan2 returns -180 to 180, and the double modulo maps that into [0, 360). For
                // start (0,0) and end (0,1), the numerator is sin 1° and the denominator is 0, so
                // the bearing is 90, due east.
                float degrees = (float) ((Math.toDegrees(Math.atan2(sin, sinLat2CosLat1 - Math.cos(radians3) * cosLat2SinLat1)) % 360.0 + 360.0) % 360.0);
                Marker marker2 = this.startMarker;
                if (marker2 != null) {
                    // The marker gets 360 minus the bearing, wrapped: bearing 90 becomes 270 and
                    // bearing 0 stays 0.
                    marker2.setRotateAngle((360.0f - degrees) % 360.0f);
                }
            } else {
                Marker marker3 = this.startMarker;
                if (marker3 != null) {
                    // Without an end point the rotation resets to 0, so an earlier heading does
                    // not linger.
                    marker3.setRotateAngle(0.0f);
                }
            }
        } else {
            if (marker != null) {
                marker.remove();
            }
            this.startMarker = null;
        }
        LatLng latLng3 = this.endPoint;
        Marker marker4 = this.endMarker;
        if (latLng3 == null) {
            if (marker4 != null) {
                marker4.remove();
            }
            this.endMarker = null;
        } else if (marker4 == null) {
            // Hue 0 tint with the default anchor, unlike the centered start marker; same zIndex 3.
            Marker addMarker2 = aMap.addMarker(new MarkerOptions().position(latLng3).title("\u7ec8\u70b9").icon(BitmapDescriptorFactory.defaultMarker(0.0f)).zIndex(3.0f));
            Log.d("AmapMap", "endMarker added lat=" + latLng3.latitude + " lng=" + latLng3.longitude);
            this.endMarker = addMarker2;
        } else if (marker4 != null) {
            marker4.setPosition(latLng3);
        }
    }

    @Override
    public View getView() {
        return this.mapView;
    }

    /** Reads a [lat, lng] list, optionally converting it from WGS-84 to GCJ-02; null if it has fewer than two items. */
    public static LatLng toLatLng(List list, boolean fromWgs84) {
        if (list != null && list.size() >= 2) {
            // Items that are not Numbers throw ClassCastException; items past the second are
            // ignored.
            double lat = ((Number) list.get(0)).doubleValue();
            double lng = ((Number) list.get(1)).doubleValue();
            if (fromWgs84) {
                LatLng converted = wgs84ToGcj02(lat, lng);
                lat = converted.latitude;
                lng = converted.longitude;
            }
            return new LatLng(lat, lng);
        }
        return null;
    }

    /** Reads a list of [lat, lng] lists, skipping entries that are not lists of at least two items. */
    public static ArrayList toLatLngList(List list, boolean fromWgs84) {
        // A null list is iterated as empty, so the result is never null.
        Iterable iterable = (Iterable) (list == null ? CollectionsKt.emptyList() : list);
        ArrayList result = new ArrayList();
        for (Object item : iterable) {
            LatLng latLng = null;
            List pair = item instanceof List ? (List) item : null;
            if (pair != null && pair.size() >= 2) {
                // An entry that is a list but holds non-Number items throws instead of being
                // skipped.
                double lat = ((Number) pair.get(0)).doubleValue();
                double lng = ((Number) pair.get(1)).doubleValue();
                if (fromWgs84) {
                    LatLng converted = wgs84ToGcj02(lat, lng);
                    lat = converted.latitude;
                    lng = converted.longitude;
                }
                latLng = new LatLng(lat, lng);
            }
            if (latLng != null) {
                result.add(latLng);
            }
        }
        return result;
    }

    /**
     * Completes one snapshot request, with the flag guarding against a second reply. A null bitmap
     * or a non-zero status replies null. Otherwise the bitmap is encoded as PNG and the bytes are
     * the reply.
     */
    public static void onScreenshot(Ref.BooleanRef done, HandlerCallback call, Bitmap bitmap, int i) {
        if (done.element) {
            return;
        }
        done.element = true;
        if (bitmap == null || i != 0) {
            call.success(null);
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        call.success(byteArrayOutputStream.toByteArray());
    }

    /** Converts WGS-84 coordinates to GCJ-02; points outside China's bounding box are returned unchanged. */
    public static LatLng wgs84ToGcj02(double lat, double lng) {
        // The box test is applied to the raw WGS-84 input; a point outside it comes back as a new
        // LatLng with the same values.
        if (!(lng < 72.004) && !(lng > 137.8347) && !(lat < 0.8293) && !(lat > 55.8271)) {
            // x and y are offsets from the reference point (105, 35), and they feed both the
            // latitude and the longitude series.
            double x = lng - 105.0;
            double y = lat - 35.0;
            double x2 = x * 2.0;
            double x01 = x * 0.1;
            double xy01 = x01 * y;
            // latBase and lngBase are the polynomial parts. Each following step adds a pair of
            // sine terms scaled by 2/3, and sixXPi and twoXPi are shared by both series.
            double latBase = Math.sqrt(Math.abs(x)) * 0.2 + (xy01 + (y * 0.2 * y + (y * 3.0 + (-100.0 + x2))));
            double sixXPi = 6.0 * x * 3.141592653589793;
            double sinSixX = Math.sin(sixXPi) * 20.0;
            double twoXPi = x2 * 3.141592653589793;
            double latStep1 = (Math.sin(twoXPi) * 20.0 + sinSixX) * 2.0 / 3.0 + latBase;
            double yPi = y * 3.141592653589793;
            double sinY = Math.sin(yPi) * 20.0;
            double latStep2 = (Math.sin(y / 3.0 * 3.141592653589793) * 40.0 + sinY) * 2.0 / 3.0 + latStep1;
            double sinY12 = Math.sin(y / 12.0 * 3.141592653589793) * 160.0;
            double dLat = (Math.sin(yPi / 30.0) * 320.0 + sinY12) * 2.0 / 3.0 + latStep2;
            double lngBase = Math.sqrt(Math.abs(x)) * 0.1 + (x01 * x + (y * 2.0 + (x + 300.0)) + xy01);
            double sinSixX2 = Math.sin(sixXPi) * 20.0;
            double lngStep1 = (Math.sin(twoXPi) * 20.0 + sinSixX2) * 2.0 / 3.0 + lngBase;
            double sinX = Math.sin(x * 3.141592653589793) * 20.0;
            double lngStep2 = (Math.sin(x / 3.0 * 3.141592653589793) * 40.0 + sinX) * 2.0 / 3.0 + lngStep1;
            double sinX12 = Math.sin(x / 12.0 * 3.141592653589793) * 150.0;
            double dLng = (Math.sin(x / 30.0 * 3.141592653589793) * 300.0 + sinX12) * 2.0 / 3.0 + lngStep2;
            double radLat = lat / 180.0 * 3.141592653589793;
            double sin = Math.sin(radLat);
            // magic and sqrtMagic depend only on the input latitude and scale the offsets into
            // degree shifts.
            double magic = 1 - 0.006693421622965943 * sin * sin;
            double sqrtMagic = Math.sqrt(magic);
            // Each offset becomes degrees as offset * 180 / (radius * π). Longitude also divides
            // by cos(lat), so the same offset moves farther in degrees at higher latitudes.
            double offsetLng = dLng * 180.0 / (Math.cos(radLat) * (6.378245E06 / sqrtMagic) * 3.141592653589793);
            return new LatLng(lat + dLat * 180.0 / (6.335552717000426E06 / (magic * sqrtMagic) * 3.141592653589793), lng + offsetLng);
        }
        return new LatLng(lat, lng);
    }
}
