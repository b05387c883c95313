/*
 * Broadcast receiver that turns each bond-state broadcast into a map and hands it straight to the
 * sink it was built with. There is no filtering by device and no state is kept between broadcasts.
 */
package audio;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import channel.EventSink;

import java.util.HashMap;
import java.util.Map;

/** Streams every bond-state change as {address, state, previousState} (10 none, 11 bonding, 12 bonded). */
public final class BondStateReceiver extends BroadcastReceiver {
    private final EventSink sink;

    public BondStateReceiver(EventSink sink) {
        this.sink = sink;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // A broadcast without a device is dropped, so every event sent carries an address.
        if (device == null) {
            return;
        }
        Map<String, Object> event = new HashMap<>();
        event.put("address", device.getAddress());
        // BluetoothDevice.ERROR (Integer.MIN_VALUE) fills in when a state extra is missing, so the
        // key is always present.
        event.put("state", intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR));
        event.put("previousState", intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR));
        sink.success(event);
    }
}
