// Stand-in for the AMap map engine's MsgProcessor: its native entry point (only called once the
// native library is loaded).
package com.autonavi.amap.mapcore;

import android.content.Context;

public class MsgProcessor {
    public static native void nativeInitInfo(Context context, String libPath, String product, String version,
            String buildVersion, String appKey);
}
