package amap.map;

import android.view.MotionEvent;

import com.amap.api.maps.AMap;

import common.Flag;

public final class MapTouchListener implements AMap.OnMapTouchListener {
    public final Flag gestureFlag;
    public final AmapMapView mapView;

    public MapTouchListener(Flag mapState, AmapMapView amapMapView) {
        this.gestureFlag = mapState;
        this.mapView = amapMapView;
    }

    @Override
    public final void onTouch(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        Flag mapState = this.gestureFlag;
        if (action == MotionEvent.ACTION_DOWN) {
            mapState.value = false; // 按下，清除拖动标记
            return;
        }
        // The gesture event fires once per touch sequence: the flag stays set until the next
        // ACTION_DOWN clears it, so later moves send nothing.
        if (action == MotionEvent.ACTION_MOVE && !mapState.value) {
            mapState.value = true;
            this.mapView.channel.invokeMethod("onUserCameraGesture", null, null);
        }
    }
}
