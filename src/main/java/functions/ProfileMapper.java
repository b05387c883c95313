package functions;

import android.bluetooth.BluetoothProfile;

/** Work done with a connected Bluetooth profile proxy; CommonUtils.withProfileProxy closes the proxy afterwards. */
public interface ProfileMapper {
    Object map(BluetoothProfile profile);
}
