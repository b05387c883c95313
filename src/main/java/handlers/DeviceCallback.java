package handlers;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import amap.map.BluetoothProfileTask;

import functions.ProfileMapper;

import java.util.List;

import util.MacCallback;

/** First A2DP pass: connects the device unless an A2DP link to mac is already up. */
public final class DeviceCallback implements ProfileMapper {
    private final BluetoothDevice device;
    private final List<String> steps;
    private final String mac;

    public DeviceCallback(BluetoothDevice device, List<String> steps, String mac, int kind) {
        this.device = device;
        this.steps = steps;
        this.mac = mac;
    }

    @Override
    public Object map(BluetoothProfile proxy) {
        String step = MacCallback.isConnected(proxy, mac) ? "a2dp.already_connected"
                : BluetoothProfileTask.connect("a2dp.connect", proxy, device);
        steps.add(step);
        return step;
    }
}
