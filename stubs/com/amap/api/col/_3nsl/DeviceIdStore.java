// Stand-in for an AMap SDK internal (_3nsl): keeps the SDK session id.
package com.amap.api.col._3nsl;

import android.content.Context;

public final class DeviceIdStore {
    private static DeviceIdStore instance;
    private String sessionId;

    public static synchronized DeviceIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdStore();
        }
        return instance;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
