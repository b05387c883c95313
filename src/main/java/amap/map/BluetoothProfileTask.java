package amap.map;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import functions.ProfileMapper;

import java.util.List;

/**
 * Asks a profile proxy to connect the device and records the outcome in steps: kind 0 the
 * headset pass, kind 1 the second A2DP pass some phone makers need.
 */
public final class BluetoothProfileTask implements ProfileMapper {
    private final BluetoothDevice device;
    private final List<String> steps;
    private final int kind;

    public BluetoothProfileTask(BluetoothDevice device, List<String> steps, int kind) {
        this.device = device;
        this.steps = steps;
        this.kind = kind;
    }

    @Override
    public Object map(BluetoothProfile proxy) {
        String step = connect(kind == 0 ? "hfp.connect" : "a2dp_retry.connect", proxy, device);
        steps.add(step);
        return step;
    }

    /** connect(BluetoothDevice) is hidden API on the profile proxies, so it is called reflectively. */
    public static String connect(String step, BluetoothProfile proxy, BluetoothDevice device) {
        try {
            return step + "=" + proxy.getClass().getMethod("connect", BluetoothDevice.class).invoke(proxy, device);
        } catch (Exception e) {
            return step + "_skip";
        }
    }
}
