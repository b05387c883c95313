/*
 * Turns touches on the AMap view into a single onUserCameraGesture call per drag. A down event
 * clears the shared flag.
 */
package amap.map;

import android.view.MotionEvent;

import com.amap.api.maps.AMap;

import kotlin.jvm.internal.Ref;

public final class MapTouchListener implements AMap.OnMapTouchListener {
    public final Ref.BooleanRef gestureFlag;
    public final AmapMapView mapView;

    public MapTouchListener(Ref.BooleanRef gestureFlag, AmapMapView amapMapView) {
        this.gestureFlag = gestureFlag;
        this.mapView = amapMapView;
    }

    @Override
    public final void onTouch(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            gestureFlag.element = false; // 按下，清除拖动标记
            return;
        }
        // Only the first move after a down sets the flag and invokes the channel method; later
        // moves, and up or cancel events, send nothing. For example, the sequence down, move,
        // move, up produces one call.
        if (action == MotionEvent.ACTION_MOVE && !gestureFlag.element) {
            gestureFlag.element = true;
            this.mapView.channel.invokeMethod("onUserCameraGesture", null, null);
        }
    }
}
