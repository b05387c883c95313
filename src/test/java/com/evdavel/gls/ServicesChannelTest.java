/*
 * Drives the background_guard, ride_tracking, ride_tracking_points and oem_compat channels and
 * runs the services they start. Robolectric only records startService intents, so startRequested
 * builds the service from the next recorded intent, and deliverStop feeds the following one, a
 * stop action, to that same instance. The services keep static running flags, which setUp resets
 * before each test. Other tests call onStartCommand directly, with a null intent or a stop action,
 * and one uses a shadow that rejects typed startForeground to check the fallback paths.
 */
package com.evdavel.gls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import channel.EventSink;
import channel.ResultCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import messaging.BinaryMessenger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowService;

/** background_guard, ride_tracking (+ ride_tracking_points) and oem_compat, with the services as Robolectric runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ServicesChannelTest {
    private static final String GUARD = "action.anymind/background_guard", RIDE = "action.anymind/ride_tracking";
    private MainActivity activity;
    private Application app;
    private BinaryMessenger messenger;

    /** A phone that refuses typed foreground starts (e.g. a foreground type the manifest lacks). */
    @Implements(Service.class)
    public static class ShadowRefusingTypedStart extends ShadowService {
        @Implementation
        @Override
        protected void startForeground(int id, Notification notification, int type) {
            throw new SecurityException("type refused");
        }
    }

    @Before
    public void setUp() {
        // Service statics live as long as the sandbox, as in a process.
        BackgroundGuardService.running = RideTrackingService.running = false;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        messenger = activity.getFlutterEngine().c.e;
    }

    /**
     * Idles the main looper once and returns; answers posted later are missed and come back as
     * null.
     */
    private Object call(String channel, String method, Object args) {
        Object[] out = new Object[1];
        messenger.call(channel, method, args, new ResultCallback() {
            public void success(Object r) { out[0] = r; }
            public void error(String code, String message, Object details) { out[0] = "error " + code; }
            public void notImplemented() { out[0] = "notImplemented"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    /** Creates and starts the service the app asked for, as Android would. */
    private ServiceController<? extends Service> startRequested() throws Exception {
        // getNextStartedService removes the intent from the queue, so the next lookup returns the
        // app's later stop intent.
        Intent intent = shadowOf(app).getNextStartedService();
        // The class comes from the intent's component, so one helper starts either service.
        Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        return Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    /** Delivers the app's stop request to the running service; destroys it once it stopped itself. */
    private void deliverStop(ServiceController<? extends Service> controller, String action) {
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(action, stop.getAction());
        // Delivered as a second start, start id 2, to the same running instance.
        controller.withIntent(stop).startCommand(0, 2);
        // The service must stop itself when it receives the stop action.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
    }

    private static String text(Notification n, String key) {
        // valueOf turns a missing extra into the text "null" rather than a null.
        return String.valueOf(n.extras.getCharSequence(key));
    }

    @Test
    public void guardStartsRunsAndStops() throws Exception {
        assertEquals(false, call(GUARD, "isRunning", null));
        assertEquals(true, call(GUARD, "start", Map.of("title", "On standby")));
        ServiceController<? extends Service> guard = startRequested();
        assertEquals(true, call(GUARD, "isRunning", null));
        ShadowService shadow = shadowOf(guard.get());
        // The guard posts its foreground notification with id 17.
        assertEquals(17, shadow.getLastForegroundNotificationId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE, guard.get().getForegroundServiceType());
        assertEquals("On standby", text(shadow.getLastForegroundNotification(), Notification.EXTRA_TITLE));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        assertEquals(true, call(GUARD, "stop", null));
        // stop only sends an intent; isRunning turns false only after the service handles it.
        deliverStop(guard, "com.zlimo.anymind.action.GUARD_STOP");
        assertEquals(false, call(GUARD, "isRunning", null));
        // Destroying the service releases its wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void rideFixArrivesAsPointEventUntilStopped() throws Exception {
        List<Object> points = new ArrayList<>();
        // Subscribing before start means the first fix is caught.
        messenger.listen("action.anymind/ride_tracking_points", null, new EventSink() {
            public void success(Object event) { points.add(event); }
            public void error(String code, String message, Object details) { points.add("error " + code); }
            public void endOfStream() { points.add("end"); }
        });
        assertEquals(true, call(RIDE, "start", Map.of("text", "Riding")));
        ServiceController<? extends Service> ride = startRequested();
        assertEquals(true, call(RIDE, "isRunning", null));
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, ride.get().getForegroundServiceType());

        LocationManager lm = app.getSystemService(LocationManager.class);
        // GPS is enabled so the simulated fix reaches the service's location listener.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setSpeed(4.5f);
        fix.setBearing(90f);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, points.size());
        Map<?, ?> point = (Map<?, ?>) points.get(0);
        assertEquals(30.25, point.get("lat"));
        assertEquals(120.15, point.get("lng"));
        // assertEquals on Objects compares boxed types, so speed and bearing must arrive as Float,
        // and lat and lng as Double.
        assertEquals(4.5f, point.get("speed"));
        assertEquals(90f, point.get("bearing"));

        assertEquals(true, call(RIDE, "stop", null));
        deliverStop(ride, "com.zlimo.anymind.action.RIDE_TRACK_STOP");
        assertEquals(false, call(RIDE, "isRunning", null));
        // A fix after stop must add no point.
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, points.size());
    }

    @Test
    public void oemNameAndFirstListedScreenThatOpens() {
        ShadowBuild.setManufacturer("Xiaomi");
        // The manufacturer name comes back lower-cased.
        assertEquals("xiaomi", call("action.anymind/oem_compat", "getOemName", null));

        // With activity checks on, starting an unregistered component throws, so the missing
        // screen fails and the next one in the list is tried.
        shadowOf(app).checkActivities(true);
        ComponentName listed = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(listed);
        Map<String, String> missing = Map.of("package", "com.miui.securitycenter", "class", "com.miui.Missing");
        // The list order matters: the missing screen comes first and the registered one second.
        assertEquals(true, call("action.anymind/oem_compat", "openSettings", Map.of("screens",
                List.of(missing, Map.of("package", listed.getPackageName(), "class", listed.getClassName())))));
        assertEquals(listed, shadowOf(activity).getNextStartedActivity().getComponent());
        // When no listed screen opens, the answer is false.
        assertEquals(false, call("action.anymind/oem_compat", "openSettings", Map.of("screens", List.of(missing))));
    }

    @Test
    public void restartWithoutIntentUsesDefaultTextsOnEachServicesChannel() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        BackgroundGuardService guard = Robolectric.buildService(BackgroundGuardService.class).create().get();
        // A null intent is what onStartCommand gets on a sticky restart; the service still goes
        // foreground, using its default texts.
        assertEquals(Service.START_STICKY, guard.onStartCommand(null, 0, 1));
        Notification n = shadowOf(guard).getLastForegroundNotification();
        assertEquals("AI 助手待命中", text(n, Notification.EXTRA_TITLE));
        assertEquals("保持连接，随时唤醒", text(n, Notification.EXTRA_TEXT));
        // The notification's channel exists and was created under this id.
        assertEquals(n.getChannelId(), nm.getNotificationChannel("ai_guard_channel").getId());

        RideTrackingService ride = Robolectric.buildService(RideTrackingService.class).create().get();
        assertEquals(Service.START_STICKY, ride.onStartCommand(null, 0, 1));
        n = shadowOf(ride).getLastForegroundNotification();
        assertEquals("骑行记录中", text(n, Notification.EXTRA_TITLE));
        assertEquals("后台持续记录骑行轨迹", text(n, Notification.EXTRA_TEXT));
        assertEquals(n.getChannelId(), nm.getNotificationChannel(n.getChannelId()).getId());
    }

    @Test
    public void stopActionStopsAFreshServiceWithoutForeground() {
        Service guard = Robolectric.buildService(BackgroundGuardService.class).create().get();
        // A stop action reaching a fresh service answers NOT_STICKY without going foreground.
        assertEquals(Service.START_NOT_STICKY, guard.onStartCommand(new Intent("com.zlimo.anymind.action.GUARD_STOP"), 0, 1));
        Service ride = Robolectric.buildService(RideTrackingService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, ride.onStartCommand(new Intent("com.zlimo.anymind.action.RIDE_TRACK_STOP"), 0, 1));
        for (Service s : List.of(guard, ride)) {
            assertTrue(shadowOf(s).isStoppedBySelf());
            assertNull(shadowOf(s).getLastForegroundNotification());
        }
        // Neither service's running flag is left set.
        assertFalse(BackgroundGuardService.running || RideTrackingService.running);
    }

    @Test
    @Config(shadows = ShadowRefusingTypedStart.class)
    public void refusedTypedStartFallsBackToUntypedOrStops() {
        BackgroundGuardService guard = Robolectric.buildService(BackgroundGuardService.class).create().get();
        // The typed start throws, the guard falls back to an untyped start, still posts
        // notification 17, and stays running.
        assertEquals(Service.START_STICKY, guard.onStartCommand(null, 0, 1));
        assertEquals(17, shadowOf(guard).getLastForegroundNotificationId());
        assertTrue(BackgroundGuardService.running);

        RideTrackingService ride = Robolectric.buildService(RideTrackingService.class).create().get();
        // setThrowInStartForeground makes every startForeground throw, so there is no fallback:
        // the ride service stops itself and clears its flag, wake lock and location client.
        shadowOf(ride).setThrowInStartForeground(new IllegalStateException("refused"));
        assertEquals(Service.START_NOT_STICKY, ride.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(ride).isStoppedBySelf());
        assertFalse(RideTrackingService.running);
        assertNull(ride.wakeLock);
        assertNull(ride.locationClient);
    }
}
