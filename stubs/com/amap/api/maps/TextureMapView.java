// Stand-in for the AMap map SDK's TextureMapView: a plain View that holds an AMap, draws it, and
// reports touches to the map's OnMapTouchListener (a drag pans the camera).
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public class TextureMapView extends View {
    private final AMap map;
    private float lastX, lastY;

    public TextureMapView(Context context) {
        super(context);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    // The stand-in renders on demand in onDraw, so the lifecycle has no engine to start or stop.
    public void onCreate(Bundle savedInstanceState) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            map.pan(event.getX() - lastX, event.getY() - lastY);
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
