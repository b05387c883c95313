// Stand-in for the AMap navigation SDK's native engine Ae8Control: calculates routes as great-circle
// legs from the start through the way points to the end, keeps the paths by id, starts and stops
// navigation, passes the fixes it is fed on to its AMapNaviListeners (on the main thread) and guides
// along the current path: distance and time left, arrival, recalculation when off the route; the
// emulator walks the path. It has no road names, voice or satellite data. Its other settings are
// only kept.
package com.amap.api.navi.core;

import android.content.Context;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapCalculateRouteListener;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviNetWorkProxy;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.TTSPlayListener;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapTravelInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.autonavi.ae.guide.SoundInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Ae8Control {
    /** Route types of calculateRoute: ride 2, walk 3, e-bike 4; driving routes use DRIVE. */
    static final int DRIVE = 1;
    /** AMap route error codes: start point, end point, invalid parameter (way point). */
    static final int ERROR_START = 3, ERROR_END = 6, ERROR_PARAMS = 18;
    private static final int FIRST_ROUTE_ID = 12;

    private final Context context;
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    /** Aimless-mode, parallel-road, TTS and navi-event listeners: kept, never called here. */
    private final List<Object> otherListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> settings = new HashMap<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int currentRouteId = -1;
    private int routeType;
    private List<NaviLatLng> routeWayPoints;
    private int naviType = -1;
    private long naviStartMs;
    /** Metres of the path the emulator has walked. */
    private double emulated;
    private final Runnable emulatorStep = this::emulatorStep;
    private SdkLocation sdkLocation;
    private AMapCarInfo carInfo;
    private AMapTravelInfo travelInfo;

    public Ae8Control(Context context) {
        this.context = context;
        NaviHandler.getInstance().control = this;
    }

    void setSdkLocation(SdkLocation sdkLocation) {
        this.sdkLocation = sdkLocation;
    }

    void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    void addAimlessModeListener(AimlessModeListener l) { otherListeners.add(l); }
    void removeAimlessModeListener(AimlessModeListener l) { otherListeners.remove(l); }
    void addParallelRoadListener(ParallelRoadListener l) { otherListeners.add(l); }
    void removeParallelRoadListener(ParallelRoadListener l) { otherListeners.remove(l); }
    void addTTSPlayListener(TTSPlayListener l) { otherListeners.add(l); }
    void removeTTSPlayListener(TTSPlayListener l) { otherListeners.remove(l); }
    void addNaviEventListener(NaviEventListener l) { otherListeners.add(l); }
    void removeNaviEventListener(NaviEventListener l) { otherListeners.remove(l); }

    /** Runs a callback for every listener on the main thread, after the current call returns. */
    private void dispatch(ListenerCall call) {
        NaviHandler.getInstance().post(() -> {
            for (AMapNaviListener l : listeners) {
                call.run(l);
            }
        });
    }

    private interface ListenerCall {
        void run(AMapNaviListener listener);
    }

    // ---- routing ----

    private static NaviLatLng point(NaviPoi poi) {
        LatLng c = poi != null ? poi.getCoordinate() : null;
        return c != null ? new NaviLatLng(c.latitude, c.longitude) : null;
    }

    private static List<NaviLatLng> points(List<NaviPoi> pois) {
        List<NaviLatLng> out = new ArrayList<>();
        if (pois != null) {
            for (NaviPoi poi : pois) {
                out.add(point(poi));
            }
        }
        return out;
    }

    /** A missing start POI means the last fix. */
    private static NaviLatLng start(NaviPoi poi) {
        return poi == null ? here() : point(poi);
    }

    private static NaviLatLng first(List<NaviLatLng> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private static NaviLatLng here() {
        AMapNaviLocation last = LastLocationStore.location;
        return last != null ? last.getCoord() : null;
    }

    private static boolean valid(NaviLatLng p) {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180;
    }

    /** Great-circle distance in metres. */
    static double distance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Speed in km/h per route type: walk 4.5, ride 15, e-bike 20, drive 40. */
    private static double speedKmh(int type) {
        return type == 3 ? 4.5 : type == 2 ? 15 : type == 4 ? 20 : 40;
    }

    /** The point at fraction t of the leg a-b. */
    private static NaviLatLng along(NaviLatLng a, NaviLatLng b, double t) {
        return new NaviLatLng(a.getLatitude() + t * (b.getLatitude() - a.getLatitude()), a.getLongitude() + t * (b.getLongitude() - a.getLongitude()));
    }

    /** The point of the leg a-b nearest p, on a flat projection around a. */
    private static NaviLatLng nearest(NaviLatLng a, NaviLatLng b, NaviLatLng p) {
        double k = Math.cos(Math.toRadians(a.getLatitude()));
        double dx = (b.getLongitude() - a.getLongitude()) * k, dy = b.getLatitude() - a.getLatitude();
        double px = (p.getLongitude() - a.getLongitude()) * k, py = p.getLatitude() - a.getLatitude();
        double len = dx * dx + dy * dy;
        return along(a, b, len == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / len)));
    }

    /**
     * Calculates one route and answers the listeners with onCalculateRouteSuccess (route id 12) or
     * onCalculateRouteFailure(code). Returns 1 when a route was made, 0 when a point was invalid.
     */
    private int route(NaviLatLng from, List<NaviLatLng> ways, NaviLatLng to, int type) {
        int code = !valid(from) ? ERROR_START : !valid(to) ? ERROR_END : 0;
        List<NaviLatLng> pts = new ArrayList<>();
        pts.add(from);
        if (ways != null) {
            for (NaviLatLng way : ways) {
                if (code == 0 && !valid(way)) {
                    code = ERROR_PARAMS;
                }
                pts.add(way);
            }
        }
        pts.add(to);
        if (code != 0) {
            int error = code;
            NaviLogger.log("Ae8Control", "calculateRoute failed, type=" + type + ", code=" + error);
            dispatch(l -> l.onCalculateRouteFailure(error));
            return 0;
        }
        double length = 0;
        for (int i = 1; i < pts.size(); i++) {
            length += distance(pts.get(i - 1), pts.get(i));
        }
        paths.clear();
        paths.put(FIRST_ROUTE_ID, new AMapNaviPath(pts, (int) Math.round(length), (int) Math.round(length / (speedKmh(type) / 3.6))));
        currentRouteId = FIRST_ROUTE_ID;
        routeType = type;
        routeWayPoints = ways;
        int[] ids = {FIRST_ROUTE_ID};
        dispatch(l -> {
            l.onCalculateRouteSuccess(ids);
            l.onCalculateRouteSuccess(new AMapCalcRouteResult(ids));
        });
        return 1;
    }

    /** From the last fix to end. */
    int calculateRoute(NaviLatLng end, int type) {
        return route(here(), null, end, type);
    }

    int calculateRoute(NaviLatLng start, NaviLatLng end, int type) {
        return route(start, null, end, type);
    }

    /** A POI without coordinate cannot be resolved here (no AMap servers) and counts as invalid. */
    boolean calculateRoute(NaviPoi start, List<NaviPoi> wayPoints, NaviPoi end, int strategy, int type) {
        settings.put("strategy", strategy);
        return route(start(start), points(wayPoints), point(end), type) != 0;
    }

    int calculateDriveRoute(List<NaviLatLng> startPoints, List<NaviLatLng> endPoints, List<NaviLatLng> wayPoints, int strategy) {
        settings.put("strategy", strategy);
        return route(first(startPoints), wayPoints, first(endPoints), DRIVE);
    }

    int calculateDriveRoute5(List<NaviLatLng> endPoints, List<NaviLatLng> wayPoints, int strategy) {
        return calculateDriveRoute(Collections.singletonList(here()), endPoints, wayPoints, strategy);
    }

    /** POI ids cannot be resolved without AMap's servers: the start id fails as an invalid start. */
    void calculateDriveRoute2(String startPoiId, String endPoiId, List<String> wayPointIds, int strategy) {
        route(null, null, null, DRIVE);
    }

    /** Starts at the last fix; the end id cannot be resolved, so it fails as an invalid end. */
    void calculateDriveRoute3(String endPoiId, List<String> wayPointIds, int strategy) {
        route(here(), null, null, DRIVE);
    }

    void calculateDriveRoute4(NaviPoi start, NaviPoi end, List<NaviPoi> wayPoints, int strategy, AMapCalculateRouteListener listener) {
        settings.put("strategy", strategy);
        route(start(start), points(wayPoints), point(end), DRIVE);
    }

    boolean pushRouteGuideWithData(JSONObject routeData, NaviPoi start, NaviPoi end, List<NaviPoi> wayPoints, int strategy, AMapCalculateRouteListener listener) {
        return route(point(start), points(wayPoints), point(end), DRIVE) != 0;
    }

    void startRouteWithBytes(byte[] routeBytes, NaviPoi start, NaviPoi end, List<NaviPoi> wayPoints, int strategy) {
        route(point(start), points(wayPoints), point(end), DRIVE);
    }

    /** Recalculates the current route from the last fix (or its start) to its end. */
    int reCalculateRoute(int strategy) {
        AMapNaviPath path = getNaviPath();
        if (path == null) {
            return 0;
        }
        NaviLatLng from = here();
        return route(from != null ? from : path.getStartPoint(), routeWayPoints, path.getEndPoint(), routeType);
    }

    // ---- paths ----

    AMapNaviPath getNaviPath() {
        return paths.get(currentRouteId);
    }

    HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    NaviPath getInnerNaviPath() {
        AMapNaviPath path = getNaviPath();
        return path != null ? new NaviPath(path) : null;
    }

    boolean selectRouteId(int routeId) {
        if (!paths.containsKey(routeId)) {
            return false;
        }
        currentRouteId = routeId;
        return true;
    }

    void selectMainPathID(long pathId) {
        selectRouteId((int) pathId);
    }

    String getRouteId() {
        return getNaviPath() != null ? String.valueOf(currentRouteId) : null;
    }

    /** The stand-in engine has no guidance steps or texts. */
    String getRouteInfo() { return null; }
    String getNaviGuideText() { return null; }
    String getNaviRouteSummary() { return null; }
    String getNaviRouteDetail() { return null; }
    List<AMapNaviGuide> getNaviGuideList() { return null; }

    // ---- guidance ----

    /** type 1 GPS, 2 emulator. Needs a calculated route. */
    boolean startNavi(int type) {
        if (naviType != -1 || getNaviPath() == null) {
            return false;
        }
        naviType = type;
        naviStartMs = SystemClock.elapsedRealtime();
        settings.put("paused", false);
        dispatch(l -> l.onStartNavi(type));
        if (type == 2) {
            emulated = 0;
            NaviHandler.getInstance().postDelayed(emulatorStep, 1000);
        }
        return true;
    }

    boolean startNaviWithPath(int type, AMapNaviPathGroup routeGroup) {
        return startNavi(type);
    }

    void stopNavi() {
        naviType = -1;
        NaviHandler.getInstance().removeCallbacks(emulatorStep);
    }

    /** Emulator: one step a second along the current path at the route type's speed, guided like a fix. */
    private void emulatorStep() {
        List<NaviLatLng> pts = getNaviPath().getCoordList();
        float speed = (float) (speedKmh(routeType) / 3.6);
        emulated += speed;
        double rest = emulated;
        int leg = pts.size() - 1;
        NaviLatLng at = pts.get(leg);
        for (int i = 1; i < pts.size(); i++) {
            double length = distance(pts.get(i - 1), pts.get(i));
            if (rest < length) {
                at = along(pts.get(i - 1), pts.get(i), rest / length);
                leg = i;
                break;
            }
            rest -= length;
        }
        NaviLatLng a = pts.get(leg - 1), b = pts.get(leg);
        float bearing = (float) ((Math.toDegrees(Math.atan2((b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude())), b.getLatitude() - a.getLatitude())) + 360) % 360);
        AMapNaviLocation fix = new AMapNaviLocation(at, speed, bearing);
        dispatch(l -> l.onLocationChange(fix));
        guide(at, speed);
        if (naviType == 2) {
            NaviHandler.getInstance().postDelayed(emulatorStep, 1000);
        }
    }

    /**
     * Guidance for a position: more than 50 m from every leg of the current path recalculates from
     * it to the same end through the way points left; otherwise what is left from the nearest point
     * of the path (speed in km/h), and within 10 m of the end the arrival, which ends the navigation.
     */
    private void guide(NaviLatLng at, float speed) {
        AMapNaviPath path = getNaviPath();
        List<NaviLatLng> pts = path.getCoordList();
        int leg = 1;
        NaviLatLng near = null;
        for (int i = 1; i < pts.size(); i++) {
            NaviLatLng p = nearest(pts.get(i - 1), pts.get(i), at);
            if (near == null || distance(p, at) < distance(near, at)) {
                near = p;
                leg = i;
            }
        }
        if (distance(near, at) > 50) {
            dispatch(AMapNaviListener::onReCalculateRouteForYaw);
            route(at, new ArrayList<>(pts.subList(leg, pts.size() - 1)), path.getEndPoint(), routeType);
            return;
        }
        double step = distance(near, pts.get(leg)), left = step;
        for (int i = leg + 1; i < pts.size(); i++) {
            left += distance(pts.get(i - 1), pts.get(i));
        }
        NaviInfo info = new NaviInfo((int) Math.round(step), (int) Math.round(left), (int) Math.round(left / (speedKmh(routeType) / 3.6)), Math.round(speed * 3.6f));
        dispatch(l -> l.onNaviInfoUpdate(info));
        if (distance(at, path.getEndPoint()) <= 10) {
            stopNavi();
            dispatch(AMapNaviListener::onArriveDestination);
        }
    }

    void pauseNavi() { settings.put("paused", true); }
    void resumeNavi() { settings.put("paused", false); }

    boolean isNaviRunning() {
        return naviType != -1;
    }

    /** -1 while no navigation runs. */
    int getNaviType() {
        return naviType;
    }

    /** Seconds since navigation started, 0 while none runs. */
    int getNaviDuration() {
        return isNaviRunning() ? (int) ((SystemClock.elapsedRealtime() - naviStartMs) / 1000) : 0;
    }

    // ---- location ----

    /**
     * Passes a fix on to the listeners as an AMapNaviLocation and keeps it as the last fix; during
     * GPS navigation it guides from the fix.
     */
    void setLocation(int locationSource, AMapLocation location) {
        AMapNaviLocation fix = new AMapNaviLocation(new NaviLatLng(location.getLatitude(), location.getLongitude()), location.getSpeed(), location.getBearing());
        LastLocationStore.update(fix);
        dispatch(l -> l.onLocationChange(fix));
        if (naviType == 1) {
            guide(fix.getCoord(), fix.getSpeed());
        }
    }

    void setLocationUpdated(boolean updated) { settings.put("locationUpdated", updated); }
    void onNmeaReceived(long timestamp, String nmea) { settings.put("nmea", nmea); }

    /** Sends the last fix to the listeners again. */
    void refreshNaviInfo() {
        AMapNaviLocation fix = LastLocationStore.location;
        if (fix != null) {
            dispatch(l -> l.onLocationChange(fix));
        }
    }

    /** GPS state from NaviHandler message 35. */
    void notifyGpsOpen(boolean open) {
        for (AMapNaviListener l : listeners) {
            l.onGpsOpenStatus(open);
        }
    }

    // ---- voice ----

    /** Custom text is called back as navigation text (the app speaks it itself). */
    void playTTS(SoundInfo info) {
        dispatch(l -> l.onGetNavigationText(info.type, info.text));
    }

    boolean isVoicePlaying() { return false; }
    boolean readNaviInfo() { return isNaviRunning(); }
    boolean readTrafficInfo(int id) { return isNaviRunning(); }
    void startSpeak() { settings.put("speak", true); }
    void stopSpeak() { settings.put("speak", false); }
    boolean setBroadcastMode(int mode) { settings.put("broadcastMode", mode); return true; }
    int getBroadcastState() { return (int) settings.getOrDefault("broadcastMode", 2); }

    // ---- settings that are only kept ----

    void setGridCrossRequestEnabled(boolean enabled) { settings.put("gridCross", enabled); }
    void setRouteDistanceLimit(int mode, boolean enabled, int max) { settings.put("routeDistanceLimit" + mode, enabled ? max : -1); }
    void setSoundMute(boolean mute) { settings.put("soundMute", mute); }
    void setPositionOptions(boolean yawOpt, boolean routeTiles, boolean fallBack, boolean networkOpt, boolean snrTiles,
            boolean beltwayTiles, boolean simpleLog, boolean detailWriteLog, boolean detailUploadLog) {
        settings.put("positionOptions", new boolean[]{yawOpt, routeTiles, fallBack, networkOpt, snrTiles, beltwayTiles, simpleLog, detailWriteLog, detailUploadLog});
    }
    void setParkLimitCheckEnabled(boolean enabled) { settings.put("parkLimitCheck", enabled); }
    void setMultipleRouteNaviMode(boolean enable) { settings.put("multipleRouteNavi", enable); }
    void setTruckMultipleRouteNaviMode(boolean enable) { settings.put("truckMultipleRouteNavi", enable); }
    void setEmulatorNaviSpeed(int speed) { settings.put("emulatorSpeed", speed); }
    void startAimlessMode(int rangeType) { settings.put("aimlessMode", rangeType); }
    void stopAimlessMode() { settings.put("aimlessMode", 0); }
    void switchParallelRoad(int mode) { settings.put("parallelRoad", mode); }
    void setNaviSpeakEnabled(boolean enable) { settings.put("naviSpeak", enable); }
    void setVoiceVolume(int volume) { settings.put("voiceVolume", volume); }
    void setAutoZoomEnabled(boolean enable) { settings.put("autoZoom", enable); }
    void setTtsConfig(String config) { settings.put("ttsConfig", config); }
    void setStyleFile(String file) { settings.put("styleFile", file); }
    void setVehicleId(String id) { settings.put("vehicleId", id); }
    void setMapStyle(String style) { settings.put("mapStyle", style); }
    void setLightBarMode(int mode) { settings.put("lightBarMode", mode); }
    void setExtraData(String extra) { settings.put("extraData", extra); }
    void setTrafficEnabled(boolean enable) { settings.put("traffic", enable); }
    void setOverviewMode(int mode) { settings.put("overviewMode", mode); }
    void setNightMode(boolean enable) { settings.put("nightMode", enable); }
    void setNetworkProxy(AMapNaviNetWorkProxy proxy) { settings.put("networkProxy", proxy); }
    void setRoutePlanSource(String src) { settings.put("routePlanSource", src); }
    void setDynamicRoute(boolean dynamic) { settings.put("dynamicRoute", dynamic); }
    void setTTSBlockMode(String[] blockWords, int mode) { settings.put("ttsBlockWords", blockWords); settings.put("ttsBlockMode", mode); }
    void setExtraFeatureEnabled(boolean enable) { settings.put("extraFeature", enable); }
    void setAutoReroute(boolean enable) { settings.put("autoReroute", enable); }
    void setAppCode(String code) { settings.put("appCode", code); }
    void setAppKey(String key) { settings.put("appKey", key); }
    void setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType type) { settings.put("carHailingType", type); }
    void setCarInfo(AMapCarInfo info) { carInfo = info; }
    AMapCarInfo getCarInfo() { return carInfo; }
    void setTravelInfo(AMapTravelInfo info) { travelInfo = info; }
    AMapTravelInfo getNaviTravelInfo() { return travelInfo; }

    boolean setCustomFlag(int id, String key, String value) {
        settings.put("flag:" + id + ":" + key, value);
        return true;
    }

    boolean checkCustomFlag(int id, String key, String value) {
        return value != null && value.equals(settings.get("flag:" + id + ":" + key));
    }

    void sendCustomEvent(int id, String eventName, Map<String, String> extraData) {
        NaviLogger.log("Ae8Control", "customEvent " + id + " " + eventName + " " + extraData);
    }

    void sendCustomEvent(int id, String eventName, String extraKey, String extraValue) {
        sendCustomEvent(id, eventName, Collections.singletonMap(extraKey, extraValue));
    }

    void sendStatisticEvent(int id, String eventName, Map<String, String> extraData) {
        NaviLogger.log("Ae8Control", "statisticEvent " + id + " " + eventName + " " + extraData);
    }

    void sendStatisticEvent(int id, String eventName, String extraKey, String extraValue) {
        sendStatisticEvent(id, eventName, Collections.singletonMap(extraKey, extraValue));
    }

    void destroy() {
        stopNavi();
        listeners.clear();
        otherListeners.clear();
        paths.clear();
        sdkLocation = null;
        if (NaviHandler.getInstance().control == this) {
            NaviHandler.getInstance().control = null;
        }
    }
}
