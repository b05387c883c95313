/*
 * Holds the process-wide navigation state and sends navigation events to the listening stream.
 * initNavi applies the privacy consent calls once per process, gets the navigation instance and
 * attaches the shared listener. It turns off the built-in voice and reports the result as an
 * "init" event. sendEvent wraps each event name and data in a two-key map for the current sink.
 */
package amap.map;

import android.content.Context;
import android.support.v4.media.session.Closeables;

import channel.EventSink;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.ServiceSettings;

import java.util.Collections;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public abstract class NaviBridge {
   /**
    * One listener instance is attached to every navigation instance this class obtains.
    */
   public static final NaviEventListener naviListener = new NaviEventListener();
   public static EventSink eventSink;
   public static AMapNavi navi;
   public static int locationLogCount;
   public static boolean initialized;

   public static void initNavi(Context context) {
      // Re-runs setup when it has never succeeded, when no instance is held, or when the held
      // instance was destroyed.
      if (!initialized || navi == null || AMapNavi.isDestroyed()) {
         try {
            // The flag is set before the privacy calls, so they run only while
            // Closeables.privacyInitialized is still false.
            if (!Closeables.privacyInitialized) {
               Closeables.privacyInitialized = true;
               MapsInitializer.updatePrivacyShow(context, true, true);
               MapsInitializer.updatePrivacyAgree(context, true);
               AMapLocationClient.updatePrivacyShow(context, true, true);
               AMapLocationClient.updatePrivacyAgree(context, true);
               ServiceSettings.updatePrivacyShow(context, true, true);
               ServiceSettings.updatePrivacyAgree(context, true);
            }

            AMapNavi instance = AMapNavi.getInstance(context);
            navi = instance;
            if (instance != null) {
               instance.addAMapNaviListener(naviListener);
            }

            instance = navi;
            if (instance != null) {
               instance.setUseInnerVoice(false);
            }

            // Set only after every step above finished without throwing.
            initialized = true;
            sendEvent("init", Collections.singletonMap("success", Boolean.TRUE));
         } catch (Exception e) {
            // Cleared on failure, so the next call tries again. The error message falls back to an
            // empty string.
            initialized = false;
            String message = e.getMessage();
            sendEvent("init", MapsKt.mapOf(new Pair("success", Boolean.FALSE), new Pair("error", message == null ? "" : message)));
         }

      }
   }

   public static void sendEvent(String event, Map data) {
      // Events are silently dropped while no sink is attached. The sink is set by a kind-1
      // CrashReporter.
      EventSink sink = eventSink;
      if (sink != null) {
         sink.success(MapsKt.mapOf(new Pair("event", event), new Pair("data", data)));
      }

   }
}
