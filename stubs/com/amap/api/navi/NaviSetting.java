// Stand-in for the AMap navigation SDK's NaviSetting: the settings object bound to the navigation engine.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.core.Ae8Control;

public class NaviSetting {
    private Context context;
    private Ae8Control ae8Control;

    public NaviSetting(Context context, Ae8Control ae8Control) {
        this.context = context;
        this.ae8Control = ae8Control;
    }

    public void destroy() {
        context = null;
        ae8Control = null;
    }
}
