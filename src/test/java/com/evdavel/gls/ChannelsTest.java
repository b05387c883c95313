/*
 * Checks app start-up and stream teardown: which channel names the engine's messenger has handlers
 * for, which system broadcast receivers the activity registers, how the splash holds the first
 * draw, that some channels answer notImplemented, and that cancelling the volume stream
 * unregisters its receiver. The channel set is read by reflection from the messenger's private
 * handlers map.
 */
package com.evdavel.gls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import channel.EventSink;
import channel.ResultCallback;
import d7.c_2;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import messaging.BinaryMessenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The app starts (issue 6); a cancelled event subscription lets go of its receiver (issue 3). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChannelsTest {
    /**
     * Channel names are this prefix joined to a short name.
     */
    private static final String A = "action.anymind/";
    private final List<String> seen = new ArrayList<>();
    /**
     * Records every answer as text in arrival order, so the list can be compared against the
     * expected answers.
     */
    private final ResultCallback result = new ResultCallback() {
        public void success(Object r) { seen.add("success " + r); }
        public void error(String code, String message, Object details) { seen.add("error " + code); }
        public void notImplemented() { seen.add("notImplemented"); }
    };

    @Test
    public void startRegistersChannelsAndReceiversAndReleasesSplash() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        c_2 engine = activity.getFlutterEngine();
        // The handlers map is private, so reflection reads its keys.
        Field f = BinaryMessenger.class.getDeclaredField("handlers");
        f.setAccessible(true);
        // Comparing as TreeSets ignores order but fails on any missing or extra channel.
        Set<String> names = new TreeSet<>();
        for (String n : "crash_report amap amap_navi amap_navi_events amap_search theme album audio native_mic ble_permissions device_control device_control_volume ble_acl_state ble_bond_state ble_bond rcsp_auth wifi wifi_progress background_guard oem_compat ride_tracking ride_tracking_points external_nav app_upgrade".split(" ")) names.add(A + n);
        assertEquals(names, new TreeSet<>(((Map<?, ?>) f.get(engine.c.e)).keySet()));
        assertFalse("map view factory registered", engine.s.a.e(A + "amap_map", null));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Pairing requests and SCO audio state changes each need a registered receiver.
        assertTrue(app.hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)));
        assertTrue(app.hasReceiverForIntent(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)));

        // The splash holds the first draw until the 2.5 s failsafe clears the keep-on-screen flag.
        View content = activity.findViewById(android.R.id.content);
        // dispatchOnPreDraw returns true when a listener cancels the draw, so true means the
        // splash is still showing.
        assertTrue("splash kept", content.getViewTreeObserver().dispatchOnPreDraw());
        // 2500 ms moves the clock exactly to the failsafe time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse("splash released", content.getViewTreeObserver().dispatchOnPreDraw());

        // Channels the first commit gives no method answer notImplemented to every call.
        for (String n : new String[] {"amap", "theme", "album", "external_nav", "app_upgrade", "rcsp_auth"}) {
            // The method name and arguments are arbitrary; only the notImplemented answer matters.
            engine.c.e.call(A + n, "open", Map.of("x", 1), result);
        }
        // Six calls on six channels must give six notImplemented answers, in order.
        assertEquals(java.util.Collections.nCopies(6, "notImplemented"), seen);
    }

    @Test
    public void volumeStreamUnregistersOnCancel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = activity.getFlutterEngine().c.e;
        Intent volume = new Intent("android.media.VOLUME_CHANGED_ACTION");
        // Listening on the volume stream registers a receiver for the volume-change broadcast.
        messenger.listen(A + "device_control_volume", null, new EventSink() {
            public void success(Object event) {}
            public void error(String code, String message, Object details) {}
            public void endOfStream() {}
        });
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(volume));
        // Cancelling must unregister that receiver again.
        messenger.cancel(A + "device_control_volume");
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(volume));
    }
}
