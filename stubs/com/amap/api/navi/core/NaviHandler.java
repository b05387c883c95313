// Stand-in for the AMap navigation SDK's internal NaviHandler: the main-thread handler that runs
// engine callbacks; message 35 carries whether GPS is open.
package com.amap.api.navi.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class NaviHandler extends Handler {
    private static NaviHandler instance;
    /** The engine whose listeners hear the GPS state. */
    Ae8Control control;

    private NaviHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized NaviHandler getInstance() {
        if (instance == null) {
            instance = new NaviHandler();
        }
        return instance;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 35 && control != null) {
            control.notifyGpsOpen((Boolean) msg.obj);
        }
    }
}
