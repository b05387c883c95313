/*
 * ProfileMapper for an A2DP proxy that either notes the link as already up or starts a connect.
 * Both outcomes are recorded in the caller's shared steps list. It checks the proxy's connected
 * devices through MacCallback.isConnected. map always returns null, so callers use the steps list
 * rather than the result.
 */
package handlers;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import app.audio.CommonUtils;

import functions.ProfileMapper;

import java.util.ArrayList;

import util.MacCallback;

/** First A2DP pass: connects the device unless an A2DP link to mac is already up. */
public final class DeviceCallback implements ProfileMapper {
    private final BluetoothDevice device;
    private final ArrayList<String> steps;
    private final String mac;

    public DeviceCallback(BluetoothDevice device, ArrayList<String> steps, String mac, int kind) {
        this.device = device;
        this.steps = steps;
        this.mac = mac;
    }

    @Override
    public Object map(BluetoothProfile proxy) {
        if (MacCallback.isConnected(proxy, mac)) {
            steps.add("a2dp.already_connected");
        } else {
            // The proxy must be a BluetoothA2dp or this cast throws; the same steps list goes
            // along so CommonUtils can append its own entries.
            CommonUtils.logA2dpConnect((BluetoothA2dp) proxy, device, steps);
        }
        return null;
    }
}
