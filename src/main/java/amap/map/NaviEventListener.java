/*
 * Translates AMap navigation SDK callbacks into named events sent through NaviBridge.sendEvent,
 * each with a small map of values. It also sets NaviBridge's static initialized flag on init
 * success or failure, and counts location updates in NaviBridge.locationLogCount. Route success is
 * the heaviest path: it finds the calculated path, flattens its coordinates into [lat, lng] lists
 * and reports the distance and time. Null input from the SDK is either skipped with a warning or
 * replaced with empty or zero values.
 */
package amap.map;

import android.util.Log;

import com.amap.api.navi.SimpleNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class NaviEventListener extends SimpleNaviListener {
    @Override
    public final void onArriveDestination() {
        Log.d("AmapNavi", "onArriveDestination fired");
        NaviBridge.sendEvent("arrived", MapsKt.emptyMap());
    }

    @Override
    public final void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // The result object is not read, so this overload always reports code -1.
        NaviBridge.sendEvent("routeFailure", Collections.singletonMap("code", -1));
    }

    @Override
    public final void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public final void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        Integer valueOf;
        Double valueOf2;
        Double valueOf3;
        AMapNaviPath aMapNaviPath;
        String str = null;
        int[] routeid = aMapCalcRouteResult != null ? aMapCalcRouteResult.getRouteid() : null;
        if (routeid != null) {
            // A limit of -1 joins every id without truncation; the string is used only for
            // logging.
            str = ArraysKt.joinToString(routeid, ", ", "", "", -1, "...", null);
        }
        Log.d("AmapNavi", "onCalculateRouteSuccess(AMapCalcRouteResult) routeId=" + str);
        // Null when NaviBridge.navi is unset, in which case no id can match and the fallback below
        // is skipped too.
        HashMap<Integer, AMapNaviPath> naviPaths = NaviBridge.navi != null ? NaviBridge.navi.getNaviPaths() : null;
        int[] ids = routeid == null ? new int[0] : routeid;
        int length = ids.length;
        int i = 0;
        // Picks the first route id that has a path in the map. For example, ids [3, 7] with only 7
        // present yield the path for 7.
        while (true) {
            if (i >= length) {
                aMapNaviPath = null;
                break;
            }
            int routeId = ids[i];
            aMapNaviPath = naviPaths != null ? naviPaths.get(routeId) : null;
            if (aMapNaviPath != null) {
                break;
            }
            i++;
        }
        // Used when no id matched, including when the result carried no ids at all.
        if (aMapNaviPath == null && NaviBridge.navi != null) {
            aMapNaviPath = NaviBridge.navi.getNaviPath();
        }
        List<NaviLatLng> coordList = aMapNaviPath != null ? aMapNaviPath.getCoordList() : null;
        List arrayList;
        if (coordList != null) {
            // Each point becomes a two-element list [lat, lng].
            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(coordList, 10));
            for (NaviLatLng naviLatLng : coordList) {
                Double[] latLng = new Double[]{naviLatLng.getLatitude(), naviLatLng.getLongitude()};
                arrayList2.add(ArraysKt.asList(latLng));
            }
            arrayList = arrayList2;
        } else {
            arrayList = CollectionsKt.emptyList();
        }
        // first, last and the values below feed only the log line, not the event.
        Object first = arrayList.isEmpty() ? null : arrayList.get(0);
        Object last = arrayList.isEmpty() ? null : arrayList.get(arrayList.size() - 1);
        NaviLatLng startPoint = aMapNaviPath != null ? aMapNaviPath.getStartPoint() : null;
        NaviLatLng endPoint = aMapNaviPath != null ? aMapNaviPath.getEndPoint() : null;
        String routeIds = routeid != null ? ArraysKt.joinToString(routeid, ", ", "", "", -1, "...", null) : null;
        int size = arrayList.size();
        if (aMapNaviPath != null) {
            valueOf = Integer.valueOf(aMapNaviPath.getAllLength());
        } else {
            valueOf = null;
        }
        Double valueOf4 = startPoint != null ? Double.valueOf(startPoint.getLatitude()) : null;
        if (startPoint != null) {
            valueOf2 = Double.valueOf(startPoint.getLongitude());
        } else {
            valueOf2 = null;
        }
        if (endPoint != null) {
            valueOf3 = Double.valueOf(endPoint.getLatitude());
        } else {
            valueOf3 = null;
        }
        Double valueOf5 = endPoint != null ? Double.valueOf(endPoint.getLongitude()) : null;
        Log.d("AmapNavi", "emitRouteSuccess routeIds=" + routeIds + " points=" + size + " first=" + first + " last=" + last + " dist=" + valueOf + "m startPoint=(" + valueOf4 + "," + valueOf2 + ") endPoint=(" + valueOf3 + "," + valueOf5 + ")");
        // With no path, route is an empty list and distanceM and timeSec are 0, so the event map
        // never holds null values.
        NaviBridge.sendEvent("routeSuccess", MapsKt.mapOf(new Pair("route", arrayList), new Pair("distanceM", aMapNaviPath != null ? Integer.valueOf(aMapNaviPath.getAllLength()) : 0), new Pair("timeSec", aMapNaviPath != null ? Integer.valueOf(aMapNaviPath.getAllTime()) : 0)));
    }

    @Override
    public final void onCalculateRouteFailure(int code) {
        NaviBridge.sendEvent("routeFailure", Collections.singletonMap("code", code));
    }

    @Override
    public final void onGetNavigationText(int type, String text) {
        // Null or empty text is not forwarded; it is only logged as a warning.
        if (text != null) {
            if (text.length() != 0) {
                NaviBridge.sendEvent("naviText", Collections.singletonMap("text", text));
                return;
            }
        }
        Log.w("AmapNavi", "onGetNavigationText 收到空文案，跳过");
    }

    @Override
    public final void onGpsOpenStatus(boolean open) {
        Log.d("AmapNavi", "onGpsOpenStatus open=" + open);
        NaviBridge.sendEvent("gpsOpen", Collections.singletonMap("open", open));
    }

    @Override
    public final void onGpsSignalWeak(boolean weak) {
        Log.d("AmapNavi", "onGpsSignalWeak weak=" + weak);
        NaviBridge.sendEvent("gpsWeak", Collections.singletonMap("weak", weak));
    }

    @Override
    public final void onInitNaviFailure() {
        // Clears the shared flag before the event is sent, so listeners that read
        // NaviBridge.initialized see the failure.
        NaviBridge.initialized = false;
        Log.d("AmapNavi", "onInitNaviFailure");
        NaviBridge.sendEvent("init", Collections.singletonMap("success", false));
    }

    @Override
    public final void onInitNaviSuccess() {
        NaviBridge.initialized = true;
        Log.d("AmapNavi", "onInitNaviSuccess");
        NaviBridge.sendEvent("init", Collections.singletonMap("success", true));
    }

    @Override
    public final void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        NaviLatLng coord = aMapNaviLocation != null ? aMapNaviLocation.getCoord() : null;
        if (aMapNaviLocation != null) {
            if (coord != null) {
                // only the first five locations are logged
                int count = NaviBridge.locationLogCount;
                NaviBridge.locationLogCount = count + 1;
                if (count < 5) {
                    Log.d("AmapNavi", "onLocationChange #" + NaviBridge.locationLogCount + " lat=" + coord.getLatitude() + " lng=" + coord.getLongitude() + " speed=" + aMapNaviLocation.getSpeed() + " bearing=" + aMapNaviLocation.getBearing());
                }
                // Sent for every location, whatever the log count.
                NaviBridge.sendEvent("location", MapsKt.mapOf(new Pair("lat", coord.getLatitude()), new Pair("lng", coord.getLongitude()), new Pair("speed", aMapNaviLocation.getSpeed()), new Pair("bearing", aMapNaviLocation.getBearing())));
                return;
            }
        }
        Log.w("AmapNavi", "onLocationChange 收到 null location/coord，跳过（否则入口即 NPE）");
    }

    @Override
    public final void onNaviInfoUpdate(NaviInfo naviInfo) {
        if (naviInfo == null) {
            Log.w("AmapNavi", "onNaviInfoUpdate 收到 null，跳过（否则入口即 NPE）");
        } else {
            // Null road names are sent as empty strings; the other values are passed through
            // unchanged.
            NaviBridge.sendEvent("naviInfo", MapsKt.mapOf(new Pair("iconType", naviInfo.getIconType()), new Pair("roadName", naviInfo.getCurrentRoadName() != null ? naviInfo.getCurrentRoadName() : ""), new Pair("nextRoadName", naviInfo.getNextRoadName() != null ? naviInfo.getNextRoadName() : ""), new Pair("remainDis", naviInfo.getCurStepRetainDistance()), new Pair("totalRemainDis", naviInfo.getPathRetainDistance()), new Pair("totalRemainTime", naviInfo.getPathRetainTime()), new Pair("speed", naviInfo.getCurrentSpeed())));
        }
    }

    @Override
    public final void onReCalculateRouteForYaw() {
        NaviBridge.sendEvent("recalcYaw", MapsKt.emptyMap());
    }

    @Override
    public final void onStartNavi(int naviType) {
        // Only logs; no event is sent for navigation start.
        Log.d("AmapNavi", "onStartNavi type=" + naviType);
    }
}
