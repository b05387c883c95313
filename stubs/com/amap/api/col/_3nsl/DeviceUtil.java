// Stand-in for an AMap SDK internal (_3nsl): the device id (Android id).
package com.amap.api.col._3nsl;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtil {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
