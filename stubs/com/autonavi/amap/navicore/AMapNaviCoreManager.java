// Stand-in for the AMap navigation engine's AMapNaviCoreManager: keeps the cloud-control switch.
package com.autonavi.amap.navicore;

public class AMapNaviCoreManager {
    public static boolean customCloudControlEnabled;

    public static void setCustomCloudControlEnable(boolean enable) {
        customCloudControlEnabled = enable;
    }
}
