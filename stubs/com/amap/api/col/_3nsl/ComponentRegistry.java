// Stand-in for an AMap SDK internal (_3nsl): registers the SDK components against the app context.
package com.amap.api.col._3nsl;

import android.content.Context;

public final class ComponentRegistry {
    public static Context registered;

    public static void register(Context context) {
        registered = context.getApplicationContext();
    }
}
