/*
 * Passes a Bluetooth profile proxy back to a thread blocked on the shared lock. The proxy and done
 * refs are written together under that lock, and notifyAll wakes the waiter, which can then read
 * the proxy.
 */
package amap.map;

import android.bluetooth.BluetoothProfile;

import kotlin.jvm.internal.Ref;

/**
 * Hands the proxy of one profile to CommonUtils.withProfileProxy, which waits on lock until done is
 * set.
 */
public final class BluetoothServiceListener implements BluetoothProfile.ServiceListener {
    private final int profile;
    private final Object lock;
    private final Ref.ObjectRef proxy;
    private final Ref.BooleanRef done;

    public BluetoothServiceListener(int profile, Object lock, Ref.ObjectRef proxy, Ref.BooleanRef done) {
        this.profile = profile;
        this.lock = lock;
        this.proxy = proxy;
        this.done = done;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
        // The callback can report any profile; only the one asked for fills the refs.
        if (profile != this.profile) {
            return;
        }
        synchronized (lock) {
            proxy.element = bluetoothProfile;
            done.element = true;
            lock.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
    }
}
