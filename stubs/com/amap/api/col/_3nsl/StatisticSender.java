// Stand-in for an AMap SDK internal (_3nsl): sends usage statistics; with no AMap servers here it
// writes them to logcat.
package com.amap.api.col._3nsl;

import android.content.Context;
import android.util.Log;

public final class StatisticSender {
    public static void send(StatisticEvent event, Context context) {
        Log.d("AMapStatistic", event.product + " " + event.version + " " + event.name + " " + event.data);
    }
}
