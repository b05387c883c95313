/*
 * Static slots shared across the app: the application context and the pending search-result
 * callback.
 */
package amap.map;

import android.content.Context;

import app.bridge.HandlerCallback;

public abstract class AppGlobals {
   public static Context appContext;
   public static HandlerCallback resultCallback;
}
