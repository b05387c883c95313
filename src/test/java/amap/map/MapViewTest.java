/*
 * Builds a map view through the registered platform view factory and drives it over its own method
 * channel. The tests check the map's camera, type, overlays and markers, a PNG snapshot, and the
 * gesture event sent back to Dart. create starts a fresh activity and keeps its messenger and the
 * new view in fields that call and the tests then share. call idles the main looper so queued work
 * and the reply both finish, and it fails on any string answer, whether an error, notImplemented
 * or no reply. Points go over the channel as [lat, lng] lists and are shifted into the GCJ
 * constant's system only when fromWgs84 is true.
 */
package amap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import calls.MethodCall;
import channel.ResultCallback;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.evdavel.gls.MainActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import messaging.BinaryMessenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The map view job: a view made by the registered factory, driven through its own channel. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MapViewTest {
    private static final LatLng GCJ = new LatLng(39.91640428150164, 116.41024449916938); // of WGS-84 (39.915, 116.404)
    private MainActivity activity;
    private BinaryMessenger messenger;
    private AmapMapView view;

    private AmapMapView create(int id, Object params) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.getFlutterEngine().c.e;
        // The view id becomes part of the channel name, as the drag test's amap_map_9 shows.
        return view = (AmapMapView) activity.getFlutterEngine().s.create("action.anymind/amap_map", id, params);
    }

    private Object call(String method, Object args) {
        Object[] reply = {"none"};
        messenger.call(view.channel.name, method, args, new ResultCallback() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { reply[0] = "error " + code; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(method + " answered " + reply[0], !(reply[0] instanceof String));
        return reply[0];
    }

    private static void assertNear(LatLng expected, LatLng actual, double delta) {
        assertEquals(expected.latitude, actual.latitude, delta);
        assertEquals(expected.longitude, actual.longitude, delta);
    }

    private List<String> titles(AMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) titles.add(m.getTitle());
        return titles;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void callsChangeTheMapAndSnapshotIsAPngOfIt() {
        create(7, Map.of("center", List.of(39.915, 116.404), "zoom", 12, "fromWgs84", true, "mapType", 2));
        // Lets the map become ready and apply the creation params before they are read back.
        shadowOf(Looper.getMainLooper()).idle();
        AMap map = view.aMap;
        // fromWgs84 true in the params moves the center to GCJ. moveCamera below sends no flag and
        // lands exactly on its point.
        assertNear(GCJ, map.getCameraPosition().target, 1e-9);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
        assertEquals(2, map.getMapType());

        call("moveCamera", Map.of("center", List.of(30.0, 120.0), "zoom", 14));
        assertEquals(new LatLng(30.0, 120.0), map.getCameraPosition().target);
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
        call("setMapType", Map.of("type", 3));
        assertEquals(3, map.getMapType());
        List<List<Double>> route = List.of(List.of(30.0, 120.0), List.of(30.01, 120.015), List.of(30.02, 120.02));
        call("setBasePolyline", Map.of("points", route, "width", 14));
        // The color goes out as the long 0xFFFF0000L and must read back as the int 0xFFFF0000,
        // opaque red.
        call("setPolyline", Map.of("points", route, "color", 0xFFFF0000L, "width", 8));
        assertEquals(3, view.polyline.getPoints().size());
        assertEquals(0xFFFF0000, view.polyline.getColor());
        call("setStartEnd", Map.of("start", route.get(0), "end", route.get(2)));
        call("addMarker", Map.of("position", List.of(30.005, 120.01), "title", "A"));
        call("showMyLocation", Map.of("lat", 30.01, "lng", 120.0));
        call("updateMyLocation", Map.of("lat", 30.015, "lng", 120.01));
        // The two titles from setStartEnd come first, then A, then two markers that have no title.
        assertEquals(Arrays.asList("\u8d77\u70b9", "\u7ec8\u70b9", "A", null, null), titles(map));
        call("fitBounds", Map.of("points", List.of(route.get(0), route.get(2)), "padding", 40));
        // Bounds from (30.0, 120.0) to (30.02, 120.02) center the camera on their midpoint,
        // (30.01, 120.01).
        assertNear(new LatLng(30.01, 120.01), map.getCameraPosition().target, 1e-4);

        byte[] png = (byte[]) call("snapshot", null);
        Bitmap shot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(view.getView().getWidth(), shot.getWidth());
        int[] px = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(px, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        int line = 0;
        // Only pixels exactly the polyline's color count, so a single one shows the route was
        // drawn into the PNG.
        for (int p : px) {
            if (p == 0xFFFF0000) line++;
        }
        assertTrue("route " + line, line > 0);

        call("clear", null);
        assertTrue(map.getMapScreenMarkers().isEmpty());
        assertNull(view.polyline);
    }

    @Test
    public void pointsAreListsConvertedFromWgs84AndKeptUntilTheMapIsReady() {
        assertNear(GCJ, AmapMapView.wgs84ToGcj02(39.915, 116.404), 1e-9);
        // The second point comes back exactly, with no shift.
        assertEquals(new LatLng(48.8584, 2.2945), AmapMapView.wgs84ToGcj02(48.8584, 2.2945));

        create(8, null);
        // The map is not ready yet, so the calls below must be held and replayed once it is.
        assertNull(view.aMap);
        // Of the four points only two are used: List.of(1) is too short and "x" is not a list,
        // while the three-number list is kept with its first two values, as the check on
        // drawn.get(1) shows.
        call("setPolyline", Map.of("points", List.of(List.of(39.915, 116.404), List.of(1), "x", List.of(39.915, 116.404, 9)), "fromWgs84", true));
        // The end is unusable and the flag is the string "true", not a boolean, so only a start
        // marker is made, at the point as given.
        call("setStartEnd", Map.of("start", List.of(39.915, 116.404), "end", List.of(1), "fromWgs84", "true"));
        call("moveCamera", Map.of("center", List.of(39.915, 116.404), "fromWgs84", true));
        shadowOf(Looper.getMainLooper()).idle();
        List<LatLng> drawn = view.polyline.getPoints();
        assertEquals(2, drawn.size());
        assertNear(GCJ, drawn.get(1), 1e-9);
        assertEquals(List.of("\u8d77\u70b9"), titles(view.aMap));
        // The start marker is unshifted, so a string flag does not turn conversion on.
        assertEquals(new LatLng(39.915, 116.404), view.startMarker.getPosition());
        assertNear(GCJ, view.aMap.getCameraPosition().target, 1e-9);
    }

    @Test
    public void aDragIsReportedToDartOncePerGesture() {
        create(9, null);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        // Records each channel and method the view sends to Dart instead of delivering it.
        messenger.dart = (channel, message, reply) -> sent.add(channel + " " + ((MethodCall) message).method);
        View v = view.getView();
        // These are two gestures: the first moves twice and lifts, and the second goes down again
        // and moves once without lifting.
        int[][] touches = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 30}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_UP, 60}, {MotionEvent.ACTION_DOWN, 60}, {MotionEvent.ACTION_MOVE, 90}};
        for (int[] t : touches) {
            long now = SystemClock.uptimeMillis();
            MotionEvent e = MotionEvent.obtain(now, now, t[0], t[1], t[1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
            // After the first lift, the two moves have produced a single report.
            if (t[0] == MotionEvent.ACTION_UP) assertEquals(1, sent.size());
        }
        // There is one report per gesture, on the channel named with view id 9.
        assertEquals(List.of("action.anymind/amap_map_9 onUserCameraGesture", "action.anymind/amap_map_9 onUserCameraGesture"), sent);
    }
}
