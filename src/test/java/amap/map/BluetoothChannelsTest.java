/*
 * Robolectric tests that drive the app's Bluetooth and audio features only through its channels.
 * call and listen send to the messenger. Every reply, error code or stream event lands in the
 * shared seen list, and each test compares that list as a whole. Device state, permissions and
 * broadcasts are set up through the framework's shadows. The main looper is run by hand after each
 * step so that posted replies and receivers have run before the next step.
 */
package amap.map;

import static android.bluetooth.BluetoothDevice.BOND_BONDED;
import static android.bluetooth.BluetoothDevice.BOND_BONDING;
import static android.bluetooth.BluetoothDevice.BOND_NONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Looper;
import app.audio.CommonUtils;
import channel.EventSink;
import channel.ResultCallback;
import com.evdavel.gls.MainActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import messaging.BinaryMessenger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/** Bluetooth permissions, bonding, bond/ACL/volume streams and the glasses' A2DP link, through the channels. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BluetoothChannelsTest {
    /**
     * Upper-case colon form, as Android reports addresses; tests send other forms and expect
     * replies in this one.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private static final String CONNECT = "android.permission.BLUETOOTH_CONNECT";
    private static final String SCAN = "android.permission.BLUETOOTH_SCAN";
    /**
     * Filled in arrival order from every channel; awaitReply removes entries from the front.
     */
    private final List<Object> seen = new ArrayList<>();
    /**
     * startBond arguments for a classic (non-LE) bond.
     */
    private final Map<String, Object> bond = Map.of("address", MAC, "leTransport", false);
    private Application app;
    private MainActivity activity;
    private BinaryMessenger messenger;
    private BluetoothAdapter adapter;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        // setup() runs the whole activity lifecycle, so its channels are registered before any
        // test sends.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        messenger = activity.getFlutterEngine().c.e;
        adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(MAC);
    }

    @Test
    public void permissionsAnswerGrantAndDenial() {
        shadowOf(app).grantPermissions(CONNECT);
        shadowOf(app).denyPermissions(SCAN);
        call("ble_permissions", "requestPermissions", Map.of("permissions", List.of(CONNECT)));
        answerPermissions();
        // SCAN is denied, so this request answers false even though CONNECT is granted.
        call("ble_permissions", "requestPermissions", Map.of("permissions", List.of(CONNECT, SCAN)));
        answerPermissions();
        // A request that cannot go out is answered with the error only, not again by a later result.
        call("ble_permissions", "requestPermissions", Map.of("permissions", List.of("")));
        activity.onRequestPermissionsResult(1001, new String[]{CONNECT}, new int[]{0});
        assertEquals(List.of(true, false, "error"), seen);
    }

    @Test
    public void bondSucceedsFailsIsCancelledAndTimesOut() {
        shadowOf(device).setCreatedBond(true);
        call("ble_bond", "startBond", bond);
        bondState(BOND_BONDED, BOND_BONDING);
        call("ble_bond", "startBond", Map.of("address", MAC, "leTransport", true));
        bondState(BOND_NONE, BOND_BONDING);
        call("ble_bond", "startBond", bond);
        call("ble_bond", "cancelBond", Map.of("address", MAC));
        call("ble_bond", "startBond", bond);
        // 91 s runs past the bond timeout, so the pending start answers BOND_TIMEOUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        // With createBond now returning false, the start fails at once with BOND_FAILED and needs
        // no broadcast.
        shadowOf(device).setCreatedBond(false);
        call("ble_bond", "startBond", bond);
        // Trace: bonded after bonding gives true. None after bonding gives BOND_FAILED. cancelBond
        // answers the pending start with BOND_CANCELLED and itself with true. Then come the
        // timeout and the refused createBond.
        assertEquals(List.of(true, "BOND_FAILED", "BOND_CANCELLED", true, "BOND_TIMEOUT", "BOND_FAILED"), seen);
    }

    @Test
    public void bondStateAndAclEventsStreamWhileListened() {
        listen("ble_bond_state", null);
        listen("ble_acl_state", null);
        bondState(BOND_BONDING, BOND_NONE);
        send(withDevice(BluetoothDevice.ACTION_ACL_CONNECTED, device));
        send(withDevice(BluetoothDevice.ACTION_ACL_DISCONNECTED, device));
        // After both cancels the same broadcasts must add nothing to seen.
        messenger.cancel("action.anymind/ble_bond_state");
        messenger.cancel("action.anymind/ble_acl_state");
        bondState(BOND_BONDED, BOND_BONDING);
        send(withDevice(BluetoothDevice.ACTION_ACL_CONNECTED, device));
        assertEquals(List.of(Map.of("address", MAC, "state", BOND_BONDING, "previousState", BOND_NONE),
                Map.of("event", "connected", "address", MAC), Map.of("event", "disconnected", "address", MAC)), seen);
    }

    @Test
    public void aclListenWithAnAddressScansForThatDevice() {
        // The address is sent in lower case; the reply must carry the upper-case form.
        listen("ble_acl_state", Map.of("address", "aa:bb:cc:dd:ee:01"));
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        ScanCallback callback = scanner.getScanCallbacks().iterator().next();
        // A result for another device reaches the callback directly and must be ignored.
        callback.onScanResult(1, new ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:02"), null, -40, 0));
        callback.onScanResult(1, new ScanResult(device, null, -50, 0));
        // Runs the posted stop task, which removes the scan callback from the scanner.
        idle();
        assertEquals(List.of(Map.of("event", "found", "address", MAC, "rssi", -50)), seen);
        assertTrue(scanner.getScanCallbacks().isEmpty());
    }

    @Test
    public void volumeOfTheMusicStreamIsStreamed() {
        listen("device_control_volume", null);
        // The ring-stream change is dropped; only the music change at 7 is reported.
        send(volume(AudioManager.STREAM_RING, 3));
        send(volume(AudioManager.STREAM_MUSIC, 7));
        assertEquals(List.of(Map.of("volume", 7, "max", activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))), seen);
    }

    @Test
    public void connectGlassesA2dpAnswersTheStatusMap() {
        glassesLinked();
        // The dashed MAC is normalised, and the reply gives it in colon form.
        call("device_control", "connectGlassesA2dp", Map.of("mac", "aa-bb-cc-dd-ee-01"));
        // Polled rather than read at once, since this reply arrives through awaitReply's wait loop
        // rather than within call's single idle.
        Map<?, ?> status = (Map<?, ?>) awaitReply();
        assertEquals(true, status.get("ok"));
        assertEquals(MAC, status.get("mac"));
        // The proxy already lists the device as connected, so the A2DP step is already_connected
        // rather than a connect.
        assertEquals(List.of("media_safe_mode", "resolve_device:" + MAC, "a2dp.already_connected"),
                ((List<?>) status.get("steps")).subList(0, 3));
        assertEquals("verify_ok", ((List<?>) status.get("steps")).get(((List<?>) status.get("steps")).size() - 1));
    }

    @Test
    public void connectGlassesA2dpEarlyErrors() {
        call("device_control", "connectGlassesA2dp", Map.of("mac", MAC));
        assertEquals("BLUETOOTH_CONNECT", ((Map<?, ?>) awaitReply()).get("error"));
        shadowOf(app).grantPermissions(CONNECT);
        // normalizeMacAddress returns null for "17" (see macAddressesNormalise), giving BAD_MAC.
        call("device_control", "connectGlassesA2dp", Map.of("mac", "17"));
        assertEquals("BAD_MAC", ((Map<?, ?>) awaitReply()).get("error"));
        // The adapter is still off, so only media_safe_mode is done before BT_OFF.
        call("device_control", "connectGlassesA2dp", Map.of("mac", MAC));
        Map<?, ?> off = (Map<?, ?>) awaitReply();
        assertEquals(List.of(false, "BT_OFF", List.of("media_safe_mode")), List.of(off.get("ok"), off.get("error"), off.get("steps")));
    }

    @Test
    public void checkAudioRoutesNamesTheGlassesByMac() {
        glassesLinked();
        call("device_control", "checkAudioRoutes", null);
        Map<?, ?> routes = (Map<?, ?>) seen.get(0);
        assertEquals(true, routes.get("hasBluetoothRoute"));
        Map<?, ?> output = (Map<?, ?>) ((List<?>) routes.get("outputs")).get(0);
        // The A2DP output was built with no address, so the uid shows the glasses' MAC was taken
        // from the linked device.
        assertEquals(List.of("BluetoothA2DP", MAC), List.of(output.get("portType"), output.get("uid")));
    }

    @Test
    public void pairingRequestsAreConfirmedForTheTargetAndRejectedAfterCancel() {
        BluetoothDevice other = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        List<String> leftToSystem = new ArrayList<>();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                leftToSystem.add(((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getAddress());
            }
        }, new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST));
        shadowOf(device).setCreatedBond(true);
        call("ble_bond", "startBond", bond);
        pairing(other, 2);
        pairing(device, 0);
        assertNull(shadowOf(other).getPairingConfirmation());
        assertNull(shadowOf(device).getPairingConfirmation());
        // Variant 2 for the bond target is confirmed and consumed, so it never reaches the plain
        // receiver.
        pairing(device, 2);
        assertEquals(Boolean.TRUE, shadowOf(device).getPairingConfirmation());
        call("ble_bond", "cancelBond", Map.of("address", MAC));
        // After the cancel, a request for any device is rejected and consumed.
        pairing(other, 3);
        assertEquals(Boolean.FALSE, shadowOf(other).getPairingConfirmation());
        assertEquals(List.of("AA:BB:CC:DD:EE:02", MAC), leftToSystem);
    }

    @Test
    public void bondCompletingAfterCancelIsRemovedAgain() {
        shadowOf(device).setCreatedBond(true);
        call("ble_bond", "startBond", bond);
        call("ble_bond", "cancelBond", Map.of("address", MAC));
        shadowOf(device).setBondState(BOND_BONDED);
        bondState(BOND_BONDED, BOND_BONDING);
        // The bond that completed after the cancel is removed, bringing the device back to
        // BOND_NONE.
        assertEquals(BOND_NONE, device.getBondState());
        assertTrue(activity.cancelledAddresses.isEmpty());
        assertFalse(activity.rejectPairing);
        assertNull(activity.bondStateReceiver);
        // BOND_CANCELLED answers the start and true answers the cancel; the late BONDED broadcast
        // adds no reply.
        assertEquals(List.of("BOND_CANCELLED", true), seen);
    }

    @Test
    public void macAddressesNormalise() {
        assertEquals("AABBCCDDEEFF", CommonUtils.normalizeMacAddress("aa-bb-cc-dd-ee-ff"));
        assertNull(CommonUtils.normalizeMacAddress("17"));
        assertNull(CommonUtils.normalizeMacAddress("AA:BB:CC:DD:EE:FF:00"));
        assertTrue(CommonUtils.macAddressesEqual("aa:bb:cc:dd:ee:ff", "AABB.CCDD.EEFF"));
        assertFalse(CommonUtils.macAddressesEqual(null, null));
    }

    /** The glasses bonded and linked over A2DP: profile proxy, bonded set and an A2DP output without address. */
    private void glassesLinked() {
        shadowOf(app).grantPermissions(CONNECT);
        shadowOf(adapter).setEnabled(true);
        shadowOf(device).setBondState(BOND_BONDED);
        shadowOf(device).setConnected(true);
        shadowOf(adapter).setBondedDevices(Set.of(device));
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);
        BluetoothA2dp a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        shadowOf(a2dp).addDevice(device, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        shadowOf(activity.audioManager).addOutputDevice(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build(), false);
    }

    /** Answers the pending permission request as the system does, from the granted set. */
    private void answerPermissions() {
        PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[req.requestedPermissions.length];
        // checkSelfPermission gives 0 for granted and -1 for denied, matching what the system
        // would report.
        for (int i = 0; i < results.length; i++) results[i] = activity.checkSelfPermission(req.requestedPermissions[i]);
        // Delivered through the activity-result path, the way a real permission dialog answers.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", req.requestCode, -1, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }

    private Object awaitReply() {
        // Up to 1000 rounds of 10 ms, about 10 s. If nothing arrives, remove(0) throws and the
        // test fails.
        for (int i = 0; i < 1000 && seen.isEmpty(); i++) {
            idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // Removing the reply leaves seen empty for the next awaitReply.
        return seen.remove(0);
    }

    private void call(String channel, String method, Object args) {
        messenger.call("action.anymind/" + channel, method, args, new ResultCallback() {
            public void success(Object result) { seen.add(result); }
            // Only the error code is kept, so assertions compare codes such as BOND_FAILED
            // directly.
            public void error(String code, String message, Object details) { seen.add(code); }
            public void notImplemented() { seen.add("notImplemented"); }
        });
        // Runs main-looper tasks due now, so most replies are in seen by the time call returns.
        idle();
    }

    private void listen(String channel, Object args) {
        messenger.listen("action.anymind/" + channel, args, new EventSink() {
            public void success(Object event) { seen.add(event); }
            public void error(String code, String message, Object details) { seen.add(code); }
            public void endOfStream() { seen.add("end"); }
        });
    }

    private void bondState(int state, int previous) {
        send(withDevice(BluetoothDevice.ACTION_BOND_STATE_CHANGED, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
    }

    private void pairing(BluetoothDevice target, int variant) {
        // Ordered, so the app's receiver can consume a request before the test's plain receiver
        // sees it.
        app.sendOrderedBroadcast(withDevice(BluetoothDevice.ACTION_PAIRING_REQUEST, target)
                .putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, variant), null);
        idle();
    }

    private static Intent withDevice(String action, BluetoothDevice target) {
        return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, target);
    }

    private static Intent volume(int stream, int value) {
        return new Intent("android.media.VOLUME_CHANGED_ACTION").putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", stream)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", value);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    private static void idle() {
        // Runs only tasks due now; delayed ones such as timeouts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
