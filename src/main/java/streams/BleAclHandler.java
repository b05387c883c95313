/*
 * Broadcast receiver and event-stream handler in one object. onListen registers this object for
 * ACL broadcasts and, when given an address, starts a filtered BLE scan. That scan's callback,
 * timeout and stop task all live in a BleScanSession. onReceive maps each broadcast for the
 * current sink, and onCancel undoes both. The sink field doubles as the listening flag. Cancel
 * ends a scan by setting the session's stopRequested and posting its stop task, which the callback
 * and timeout both check.
 */
package streams;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import amap.map.BleScanSession;

import channel.EventSink;
import channel.StreamHandler;

import com.evdavel.gls.MainActivity;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * BLE ACL connection state stream (kind 29): while listened to, every ACL connect or disconnect
 * is sent as {event: "connected"/"disconnected", address}. When the listen arguments name an
 * address, a BleScanSession also looks for that device and reports it as found, or not found
 * after 15 s.
 */
public final class BleAclHandler extends BroadcastReceiver implements StreamHandler {
    public final MainActivity activity;
    public EventSink sink;
    /**
     * Non-null only while a listen that named an address is active; onCancel clears it.
     */
    public BleScanSession scanSession;

    public BleAclHandler(MainActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public final void onListen(Object arguments, EventSink events) {
        // A second listen without a cancel first unregisters this receiver and stops the earlier
        // scan, so the receiver is never registered twice.
        onCancel();
        sink = events;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        activity.registerReceiver(this, filter);
        // Without a map argument holding a String address, only ACL events are streamed and no
        // scan starts.
        Object address = arguments instanceof Map ? ((Map<?, ?>) arguments).get("address") : null;
        if (!(address instanceof String)) {
            return;
        }
        // ScanFilter takes only upper-case addresses.
        BleScanSession session = new BleScanSession(activity, ((String) address).toUpperCase(Locale.ROOT), events);
        scanSession = session;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The adapter is null on a device without Bluetooth.
            BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
            if (scanner == null) {
                // Going through the callback reports scanFailed with code 0 to the same sink,
                // because stopRequested is still false here.
                session.scanCallback.onScanFailed(0);
                return;
            }
            // Set before startScan so that a result arriving at once is not dropped by the
            // callback's scanning check.
            session.scanning = true;
            scanner.startScan(Collections.singletonList(new ScanFilter.Builder().setDeviceAddress(session.deviceAddress).build()),
                    new ScanSettings.Builder().build(), session.scanCallback);
            // If no matching result has come within 15000 ms the timeout task ends the scan; the
            // callback removes it on a find or a failure.
            session.handler.postDelayed(session.timeoutTask, 15000L);
        } catch (Exception e) {
            // A malformed address or a missing scan permission ends the session at once.
            session.scanCallback.onScanFailed(0);
        }
    }

    @Override
    public final void onCancel() {
        // A null sink means nothing is registered, so a cancel before any listen, or a second
        // cancel, does nothing.
        if (sink == null) {
            return;
        }
        // unregisterReceiver throws when the receiver is not registered; that case is swallowed.
        try { activity.unregisterReceiver(this); } catch (Exception ignored) {}
        BleScanSession session = scanSession;
        if (session != null) {
            // Flagged before the stop is posted, so a result or a timeout that runs in between
            // returns early instead of reporting.
            session.stopRequested = true;
            session.handler.removeCallbacks(session.timeoutTask);
            session.handler.post(session.scanStopTask);
        }
        scanSession = null;
        sink = null;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Read once so a cancel between the check and the send cannot null it.
        EventSink events = sink;
        if (device == null || events == null) {
            return;
        }
        // Only the two ACL actions are registered, so anything that is not a connect is a
        // disconnect.
        boolean connected = BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction());
        events.success(MapsKt.mapOf(TuplesKt.to("event", connected ? "connected" : "disconnected"),
                TuplesKt.to("address", device.getAddress())));
    }
}
