// Stand-in for the AMap navigation SDK's internal SdkInitializer: keeps the application context.
package com.amap.api.navi.core;

import android.content.Context;

final class SdkInitializer {
    static Context appContext;

    static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
