// Stand-in for the AMap map SDK's BitmapDescriptorFactory: bitmaps as given, and the default pin
// drawn in the given hue.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    /** A 32x44 pin whose tip is the bottom centre (the default anchor 0.5, 1). */
    public static BitmapDescriptor defaultMarker(float hue) {
        Bitmap pin = Bitmap.createBitmap(32, 44, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pin);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[]{((hue % 360) + 360) % 360, 0.85f, 0.9f}));
        Path tip = new Path();
        tip.moveTo(3, 20);
        tip.lineTo(29, 20);
        tip.lineTo(16, 44);
        tip.close();
        canvas.drawPath(tip, paint);
        canvas.drawCircle(16, 16, 15, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(16, 16, 6, paint);
        return new BitmapDescriptor(pin);
    }
}
