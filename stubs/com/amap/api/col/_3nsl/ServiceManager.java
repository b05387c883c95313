// Stand-in for an AMap SDK internal (_3nsl): the SDK service manager, bound to the app context.
package com.amap.api.col._3nsl;

import android.content.Context;

public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private Context context;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
