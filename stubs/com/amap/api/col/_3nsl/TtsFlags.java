// Stand-in for an AMap SDK internal (_3nsl): the process-wide voice flags of the navigation SDK.
package com.amap.api.col._3nsl;

public final class TtsFlags {
    public static boolean guideRunning;
    public static boolean routeRunning;
    public static boolean internalTts;
    public static boolean callbackText;
}
