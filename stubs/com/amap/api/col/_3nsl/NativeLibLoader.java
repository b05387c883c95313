// Stand-in for an AMap SDK internal (_3nsl): tells whether the navigation native library is loaded
// and where the app's native libraries live.
package com.amap.api.col._3nsl;

import android.content.Context;

import com.autonavi.config.AMapBuildConfig;

public final class NativeLibLoader {
    private final String sdkInfo;

    private NativeLibLoader(String sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public static NativeLibLoader of(String sdkInfo) {
        return new NativeLibLoader(sdkInfo);
    }

    public boolean isAvailable(Context context) {
        return AMapBuildConfig.isSoLoaded;
    }

    public String getLibPath(Context context) {
        return context.getApplicationInfo().nativeLibraryDir;
    }
}
