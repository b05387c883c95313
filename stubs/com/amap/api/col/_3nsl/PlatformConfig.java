// Stand-in for an AMap SDK internal (_3nsl): the platform switch the navigation core turns off.
package com.amap.api.col._3nsl;

public final class PlatformConfig {
    public static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
