// Stand-in for an AMap SDK internal (_3nsl): the SDK's build configuration.
package com.amap.api.col._3nsl;

public final class SdkConfig {
    public static boolean CUSTOM_CLOUD_CONTROL_ENABLED = false;
    public static String APP_KEY = "";

    /** Product and version of the navigation SDK. */
    public static String getCommonInfo() {
        return "navi/11.2.100";
    }
}
