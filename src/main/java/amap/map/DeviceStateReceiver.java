/*
 * Waits on bond-state broadcasts and reports the final outcome for one device to a thread blocked
 * on a shared lock. Intermediate states such as BONDING are ignored, so the waiter wakes only once
 * the bond has either formed or failed.
 */
package amap.map;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Ref;

/**
 * Follows the bond state of one device while CommonUtils.waitForBond waits on lock: BONDED sets
 * bonded and done, NONE sets only done. Either wakes the waiting thread.
 */
public final class DeviceStateReceiver extends BroadcastReceiver {
    private final BluetoothDevice device;
    private final Object lock;
    private final Ref.BooleanRef bonded;
    private final Ref.BooleanRef done;

    public DeviceStateReceiver(BluetoothDevice device, Object lock, Ref.BooleanRef bonded, Ref.BooleanRef done) {
        this.device = device;
        this.lock = lock;
        this.bonded = bonded;
        this.done = done;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice changed = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Devices are matched by address string, because each broadcast carries its own
        // BluetoothDevice instance.
        if (changed == null || !changed.getAddress().equals(device.getAddress())) {
            return;
        }
        // A missing extra defaults to ERROR, which fails both checks below and is dropped.
        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
        if (state != BluetoothDevice.BOND_BONDED && state != BluetoothDevice.BOND_NONE) {
            return;
        }
        // Both refs are written under the lock, so the woken waiter sees bonded and done together.
        synchronized (lock) {
            bonded.element = state == BluetoothDevice.BOND_BONDED;
            done.element = true;
            lock.notifyAll();
        }
    }
}
