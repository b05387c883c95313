/*
 * Drives navigation over the amap_navi method channel and records every map sent on the
 * amap_navi_events stream, each with an event name and a data map. setUp clears the navigation
 * singletons and NaviBridge's statics before building a fresh activity, so initNavi runs again in
 * each test. Most tests call initNavi, usually calculateRideRoute, then startNavi in GPS or
 * emulator mode, and compare the ordered event names. GPS locations go in through Robolectric's
 * LocationManager, and both the emulator's walk and the location requests advance only as the main
 * looper is idled. Some tests call NaviBridge.naviListener or the navigation core directly to
 * reach the listener's cases.
 */
package amap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import channel.EventSink;
import channel.ResultCallback;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.core.AMapNaviSupport;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.evdavel.gls.MainActivity;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import messaging.BinaryMessenger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Navigation through action.anymind/amap_navi, its events on amap_navi_events, and the listener's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NavigationTest {
    private static final String NAVI = "action.anymind/amap_navi";
    /**
     * These are the two test endpoints, sent as maps with lat and lng keys. rideRouteGivesRoute
     * shows the route event echoing them as [lat, lng] lists.
     */
    private static final Map<String, Object> FROM = Map.of("lat", 30.2741, "lng", 120.1551);
    private static final Map<String, Object> TO = Map.of("lat", 30.2592, "lng", 120.1300);
    /**
     * Filled in arrival order by the sink set in setUp. Tests clear it to look only at the events
     * that follow a given step.
     */
    private final List<Map<?, ?>> events = new ArrayList<>();
    private BinaryMessenger messenger;

    @Before
    public void setUp() throws Exception {
        // The AMapNavi singleton and NaviBridge's statics outlive a test in the same sandbox.
        Field instance = AMapNavi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AMapNaviSupport.mAMapNaviCore = null;
        NaviBridge.navi = null;
        NaviBridge.initialized = false;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.getFlutterEngine().c.e;
        // The listener is in place before any call, which is what lets the init event from
        // initNavi be seen.
        messenger.listen("action.anymind/amap_navi_events", null, new EventSink() {
            public void success(Object event) { events.add((Map<?, ?>) event); }
            public void error(String code, String message, Object details) {}
            public void endOfStream() {}
        });
    }

    /**
     * Idling the main looper delivers the reply and any events posted meanwhile before returning.
     * An error becomes an "error <code>" string.
     */
    private Object call(String method, Object args) {
        Object[] reply = {"no reply"};
        messenger.call(NAVI, method, args, new ResultCallback() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { reply[0] = "error " + code; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    private List<Object> names() {
        List<Object> names = new ArrayList<>();
        for (Map<?, ?> e : events) names.add(e.get("event"));
        return names;
    }

    private Map<?, ?> data(int i) {
        return (Map<?, ?>) events.get(i).get("data");
    }

    private void initAndRoute() {
        assertEquals(true, call("initNavi", null));
        assertEquals(true, call("calculateRideRoute", Map.of("from", FROM, "to", TO)));
        // Cleared so that the tests see only what happens from startNavi on, not init and
        // routeSuccess.
        events.clear();
    }

    private static void fix(double lat, double lng, float speed, float bearing) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setSpeed(speed);
        loc.setBearing(bearing);
        loc.setTime(System.currentTimeMillis());
        // Both wall time and elapsed realtime are set, the time fields a complete Location
        // carries.
        loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The GPS provider is enabled before each location is simulated, and simulateLocation
        // hands it to the registered listeners.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(loc);
        // The location source asks for a fix a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The naviInfo events' totalRemainDis falls, and exactly one arrived ends the events. */
    private void assertGuidedToArrival() {
        // last starts at Integer.MAX_VALUE, so the first naviInfo always passes the falling check.
        int last = Integer.MAX_VALUE, infos = 0;
        for (Map<?, ?> e : events) {
            if ("naviInfo".equals(e.get("event"))) {
                int left = (Integer) ((Map<?, ?>) e.get("data")).get("totalRemainDis");
                assertTrue(left < last);
                last = left;
                infos++;
            }
        }
        // At least two naviInfo events are needed, or a falling distance would show nothing.
        assertTrue(infos > 1);
        assertEquals(1, Collections.frequency(names(), "arrived"));
        // arrived must be the final event, so nothing follows arrival.
        assertEquals("arrived", names().get(events.size() - 1));
    }

    @Test
    public void initSendsInitEventOnce() {
        // startNavi before initNavi is refused with this error code.
        assertEquals("error NAVI_NOT_INITIALIZED", call("startNavi", null));
        assertEquals(true, call("initNavi", null));
        assertEquals(List.of("init"), names());
        assertEquals(Map.of("success", true), data(0));
        // Already initialised: nothing runs again and no second event comes.
        assertEquals(true, call("initNavi", null));
        assertEquals(1, events.size());
    }

    @Test
    public void rideRouteGivesRoute() {
        assertEquals(true, call("initNavi", null));
        events.clear();
        assertEquals(true, call("calculateRideRoute", Map.of("from", FROM, "to", TO)));
        assertEquals(List.of("routeSuccess"), names());
        assertEquals(List.of(List.of(30.2741, 120.1551), List.of(30.2592, 120.1300)), data(0).get("route"));
    }

    @Test
    public void invalidEndGivesFailureCode() {
        assertEquals(true, call("initNavi", null));
        events.clear();
        // A latitude of 95 lies outside -90 to 90. The call answers false, and the failure comes
        // as an event with code 6.
        assertEquals(false, call("calculateRideRoute", Map.of("from", FROM, "to", Map.of("lat", 95.0, "lng", 120.13))));
        assertEquals(List.of("routeFailure"), names());
        assertEquals(Map.of("code", 6), data(0));
    }

    @Test
    public void startAndStopNavigation() {
        initAndRoute();
        assertEquals(true, call("startNavi", null));
        // A GPS start sends only gpsOpen until a location arrives.
        assertEquals(List.of("gpsOpen"), names());
        assertEquals(Map.of("open", true), data(0));
        // stopNavi answers with null.
        assertEquals(null, call("stopNavi", null));
        // Stopping a GPS navigation stops the location source: a fix no longer arrives.
        events.clear();
        fix(30.27, 120.15, 3f, 10f);
        assertEquals(List.of(), names());
        // Stopping the emulator ends its walk and guidance.
        assertEquals(true, call("startNavi", Map.of("emulator", true)));
        assertEquals(null, call("stopNavi", null));
        // A minute of idling would let a still-running emulator send events, so the empty list
        // shows it stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(List.of(), names());
    }

    @Test
    public void guidesToArrivalInBothModesAndRecalculatesOffRoute() {
        initAndRoute();
        // The emulator walks the route on the looper's clock, and fifteen minutes of looper time
        // is enough for it to reach the end.
        assertEquals(true, call("startNavi", Map.of("emulator", true)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertGuidedToArrival();
        events.clear();
        assertEquals(true, call("startNavi", null));
        // Four locations are sent: the route start, a point along the route, a point off it, and
        // the destination.
        fix(30.2741, 120.1551, 4f, 235f);
        fix(30.2667, 120.1426, 4f, 235f);
        // About 100 m north of the route.
        fix(30.2679, 120.1426, 4f, 235f);
        fix(30.2592, 120.1300, 4f, 235f);
        // The off-route location gives recalcYaw and a new routeSuccess instead of naviInfo, and
        // the last location gives naviInfo and then arrived.
        assertEquals(List.of("gpsOpen", "location", "naviInfo", "location", "naviInfo", "location", "recalcYaw", "routeSuccess",
                "location", "naviInfo", "arrived"), names());
        assertGuidedToArrival();
    }

    @Test
    public void locationFixGivesLocationEvent() {
        assertEquals(true, call("initNavi", null));
        events.clear();
        // Only initNavi has run, with no startNavi, yet the location is still reported as an
        // event.
        fix(30.2741, 120.1551, 4.5f, 90f);
        assertEquals(List.of("location"), names());
        Map<?, ?> d = data(0);
        assertEquals(30.2741, (Double) d.get("lat"), 1e-9);
        assertEquals(120.1551, (Double) d.get("lng"), 1e-9);
        // Speed and bearing are compared as Numbers, so either float or double values pass.
        assertEquals(4.5, ((Number) d.get("speed")).doubleValue(), 1e-6);
        assertEquals(90.0, ((Number) d.get("bearing")).doubleValue(), 1e-6);
    }

    @Test
    public void routeSuccessTakesFirstKnownIdElseCurrentPath() {
        initAndRoute();
        NaviLatLng a = new NaviLatLng(30.1, 120.1), b = new NaviLatLng(30.2, 120.2);
        // Id 13 gets a two-point path of 500 m and 60 s.
        NaviBridge.navi.getNaviPaths().put(13, new AMapNaviPath(List.of(a, b), 500, 60));
        int current = NaviBridge.navi.getNaviPath().getAllLength();

        // Id 99 has no path, so 13 is used, and its points, distance and time are reported.
        NaviBridge.naviListener.onCalculateRouteSuccess(new AMapCalcRouteResult(new int[]{99, 13}));
        assertEquals(List.of(List.of(30.1, 120.1), List.of(30.2, 120.2)), data(0).get("route"));
        assertEquals(500, data(0).get("distanceM"));
        assertEquals(60, data(0).get("timeSec"));
        // No id with a path, or no ids at all: the current path.
        NaviBridge.naviListener.onCalculateRouteSuccess(new AMapCalcRouteResult(new int[]{99}));
        // A null result also falls back to the current path.
        NaviBridge.naviListener.onCalculateRouteSuccess((AMapCalcRouteResult) null);
        assertEquals(current, data(1).get("distanceM"));
        assertEquals(current, data(2).get("distanceM"));
        assertEquals(2, ((List<?>) data(2).get("route")).size());
        // No navigation at all: an empty route with 0 distance and time.
        NaviBridge.navi = null;
        NaviBridge.naviListener.onCalculateRouteSuccess(new AMapCalcRouteResult(new int[]{12}));
        // With navigation gone the event still goes out, with an empty route and zero distance and
        // time.
        assertEquals(Map.of("route", List.of(), "distanceM", 0, "timeSec", 0), data(3));
        // Each onCalculateRouteSuccess call sends exactly one event.
        assertEquals(4, events.size());
    }

    @Test
    public void emptyNavigationTextIsSkipped() {
        assertEquals(true, call("initNavi", null));
        events.clear();
        // playTTS answers true even for empty and null text.
        assertTrue(AMapNaviSupport.mAMapNaviCore.playTTS("", false));
        assertTrue(AMapNaviSupport.mAMapNaviCore.playTTS(null, false));
        assertTrue(AMapNaviSupport.mAMapNaviCore.playTTS("Turn left", false));
        // Lets any posted naviText events arrive. Only the non-empty text produced one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("naviText"), names());
        assertEquals(Map.of("text", "Turn left"), data(0));
    }
}
