// Stand-in for the AMap SDK's AMapBuildConfig: the navigation native library and whether it loaded.
package com.autonavi.config;

public class AMapBuildConfig {
    public static boolean isSoLoaded;
    public static String SO_FILENAME = "AMapSDK_NAVI_v11_2_100";
}
