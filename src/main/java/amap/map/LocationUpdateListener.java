/*
 * Turns each successful location fix into an ordered map of latitude, longitude, speed, bearing,
 * accuracy, altitude and time, and pushes it to the ride-tracking event sink. Fixes arriving while
 * no sink is set are dropped.
 */
package amap.map;

import channel.EventSink;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.evdavel.gls.RideTrackingService;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sends each valid ride fix to ride_tracking_points (RideTrackingService.tracker). */
public final class LocationUpdateListener implements AMapLocationListener {
    @Override
    public final void onLocationChanged(AMapLocation location) {
        // The static sink is read once into a local, so the check and the success call use the
        // same sink even if the field is cleared in between.
        EventSink sink = RideTrackingService.tracker;
        // A fix with a non-zero error code carries no position.
        if (sink == null || location == null || location.getErrorCode() != 0) return;
        // LinkedHashMap keeps the keys in insertion order for the receiving side.
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("lat", location.getLatitude());
        point.put("lng", location.getLongitude());
        point.put("speed", location.getSpeed());
        point.put("bearing", location.getBearing());
        point.put("accuracy", location.getAccuracy());
        point.put("altitude", location.getAltitude());
        point.put("time", location.getTime());
        sink.success(point);
    }
}
