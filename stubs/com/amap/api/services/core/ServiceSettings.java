// Stand-in for the AMap search SDK's ServiceSettings: the privacy-consent calls only need to exist.
package com.amap.api.services.core;

import android.content.Context;

public final class ServiceSettings {
    private ServiceSettings() {}

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {}

    public static void updatePrivacyAgree(Context context, boolean isAgree) {}
}
