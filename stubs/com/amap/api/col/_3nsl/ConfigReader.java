// Stand-in for an AMap SDK internal (_3nsl): reads the SDK's cloud-control settings, kept here in
// the shared preferences "amap_navi_config", with the caller's default.
package com.amap.api.col._3nsl;

import android.content.Context;

public final class ConfigReader {
    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences("amap_navi_config", Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return context.getSharedPreferences("amap_navi_config", Context.MODE_PRIVATE).getInt(key, def);
    }
}
