/*
 * Empty GATT callback, so every BluetoothGattCallback event keeps the base class behaviour.
 */
package amap.map;

import android.bluetooth.BluetoothGattCallback;

public final class GattCallback extends BluetoothGattCallback {
}
