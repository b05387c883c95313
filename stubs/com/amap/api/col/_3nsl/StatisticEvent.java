// Stand-in for an AMap SDK internal (_3nsl): a usage-statistics event.
package com.amap.api.col._3nsl;

import android.content.Context;

public final class StatisticEvent {
    final String product;
    final String version;
    final String name;
    String data;

    public StatisticEvent(Context context, String product, String version, String name) {
        this.product = product;
        this.version = version;
        this.name = name;
    }

    public void setData(String data) {
        this.data = data;
    }
}
