package amap.map;

import android.graphics.Bitmap;

import app.bridge.HandlerCallback;

import com.amap.api.maps.AMap;

import common.Flag;

public final class MapScreenShotListener implements AMap.OnMapScreenShotListener {
    public final Flag flag;
    public final HandlerCallback callback;

    public MapScreenShotListener(Flag flag, HandlerCallback handlerCallback) {
        this.flag = flag;
        this.callback = handlerCallback;
    }

    /**
     * The one-argument callback reports status 0; both overloads forward the same flag and
     * callback to AmapMapView.onScreenshot.
     */
    @Override
    public final void onMapScreenShot(Bitmap bitmap) {
        AmapMapView.onScreenshot(this.flag, this.callback, bitmap, 0);
    }

    @Override
    public final void onMapScreenShot(Bitmap bitmap, int i) {
        HandlerCallback handlerCallback = this.callback;
        Flag mapState = this.flag;
        AmapMapView.onScreenshot(mapState, handlerCallback, bitmap, i);
    }
}
