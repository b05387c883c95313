// Stand-in for the AMap location SDK's AMapLocationClient: hands on to Android's LocationManager
// (GPS provider) and gives each fix to its listener as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {
    private final LocationManager locationManager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AMapLocation fix = new AMapLocation(location);
            fix.setLocationType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 1 : 0);
            if (option.onceLocation) {
                stopLocation();
            }
            if (listener != null) {
                listener.onLocationChanged(fix);
            }
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Consent is not recorded here, whereas the AMap location SDK needs both privacy calls before
     * a client is built, or its constructor throws.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {}

    public static void updatePrivacyAgree(Context context, boolean isAgree) {}

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
        if (started) {
            stopLocation();
            startLocation();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        // Fixes come only from the GPS provider, whereas the AMap client also uses network
        // positioning.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0f, gpsListener, Looper.getMainLooper());
        started = true;
    }

    public void stopLocation() {
        locationManager.removeUpdates(gpsListener);
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
