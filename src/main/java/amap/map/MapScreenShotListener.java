/*
 * Forwards AMap screenshot results to AmapMapView.onScreenshot along with a shared boolean holder
 * and a result callback.
 */
package amap.map;

import android.graphics.Bitmap;

import app.bridge.HandlerCallback;

import com.amap.api.maps.AMap;

import kotlin.jvm.internal.Ref;

public final class MapScreenShotListener implements AMap.OnMapScreenShotListener {
    /**
     * Passed unchanged on every call, so the holder is shared with whoever created this listener.
     */
    public final Ref.BooleanRef flag;
    public final HandlerCallback callback;

    public MapScreenShotListener(Ref.BooleanRef flag, HandlerCallback handlerCallback) {
        this.flag = flag;
        this.callback = handlerCallback;
    }

    @Override
    public final void onMapScreenShot(Bitmap bitmap) {
        // The overload without a status passes 0, so both SDK entry points end in the same call.
        AmapMapView.onScreenshot(this.flag, this.callback, bitmap, 0);
    }

    @Override
    public final void onMapScreenShot(Bitmap bitmap, int status) {
        AmapMapView.onScreenshot(this.flag, this.callback, bitmap, status);
    }
}
