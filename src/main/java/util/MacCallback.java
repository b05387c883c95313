/*
 * ProfileMapper and static helper that scan a profile proxy's connected devices for a MAC. The
 * comparison goes through CommonUtils.macAddressesEqual, so the format of the given MAC may differ
 * from Android's.
 */
package util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import app.audio.CommonUtils;

import functions.ProfileMapper;

/** Tells whether the profile has a connected device with the given MAC (Boolean). */
public final class MacCallback implements ProfileMapper {
    private final String mac;

    public MacCallback(String mac, int kind) {
        this.mac = mac;
    }

    @Override
    public Object map(BluetoothProfile proxy) {
        // The boolean is boxed to Boolean to fit ProfileMapper's Object result.
        return isConnected(proxy, mac);
    }

    public static boolean isConnected(BluetoothProfile proxy, String mac) {
        for (BluetoothDevice device : proxy.getConnectedDevices()) {
            // macAddressesEqual ignores case and separators, and is false when either side is null
            // (both null gives false). So a null mac never matches.
            if (CommonUtils.macAddressesEqual(device.getAddress(), mac)) {
                return true;
            }
        }
        return false;
    }
}
