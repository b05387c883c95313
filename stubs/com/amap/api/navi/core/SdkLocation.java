// Stand-in for the AMap navigation SDK's internal SdkLocation: the location source of the core. It
// runs an AMapLocationClient and gives each fix to NaviCoreImpl.onLocationChanged (source 1, GPS).
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Each client fix goes to the bound core as source 1 and is dropped before setNaviCore or after
 * release; startGpsWithInterval's interval stays for later requests.
 */
public class SdkLocation implements AMapLocationListener {
    private final AMapLocationClient client;
    private NaviCoreImpl naviCore;
    private Ae8Control ae8Control;
    private long interval = 1000;

    public SdkLocation(Context context) throws Exception {
        client = new AMapLocationClient(context);
        client.setLocationListener(this);
    }

    void setNaviCore(NaviCoreImpl naviCore) {
        this.naviCore = naviCore;
    }

    void setAe8Control(Ae8Control ae8Control) {
        this.ae8Control = ae8Control;
    }

    private void request(boolean once, boolean gpsFirst) {
        client.setLocationOption(new AMapLocationClientOption().setOnceLocation(once).setInterval(interval).setGpsFirst(gpsFirst));
        client.startLocation();
    }

    void startLocationOnce() {
        request(true, false);
    }

    void start() {
        request(false, false);
    }

    void startGps() {
        request(false, true);
    }

    void startGpsWithInterval(long interval) {
        this.interval = interval;
        startGps();
    }

    void stop() {
        client.stopLocation();
    }

    /** Unbinds from the core and the engine. */
    void release() {
        naviCore = null;
        ae8Control = null;
    }

    void destroy() {
        client.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (naviCore != null) {
            naviCore.onLocationChanged(1, location);
        }
    }
}
