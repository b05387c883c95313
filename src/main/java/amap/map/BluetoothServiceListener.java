package amap.map;

import android.bluetooth.BluetoothProfile;

import common.Flag;
import refs.ResultHolder;

/**
 * Hands the proxy of one profile to CommonUtils.withProfileProxy, which waits on lock until done is
 * set.
 */
public final class BluetoothServiceListener implements BluetoothProfile.ServiceListener {
    private final int profile;
    private final Object lock;
    private final ResultHolder proxy;
    private final Flag done;

    public BluetoothServiceListener(int profile, Object lock, ResultHolder proxy, Flag done) {
        this.profile = profile;
        this.lock = lock;
        this.proxy = proxy;
        this.done = done;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile bluetoothProfile) {
        if (profile != this.profile) {
            return;
        }
        synchronized (lock) {
            proxy.value = bluetoothProfile;
            done.value = true;
            lock.notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
    }
}
