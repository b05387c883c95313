package ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import amap.map.BleScanSession;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Scan callback of a BleScanSession (kind 1): the first result for the session's address is
 * reported as "found" and ends the scan; a failed scan is reported as "scanFailed".
 */
public final class DeviceScanCallback extends ScanCallback {
    public final BleScanSession session;

    public DeviceScanCallback(BleScanSession session, int kind) {
        this.session = session;
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        BluetoothDevice device = result.getDevice();
        if (!session.scanning || session.stopRequested || device == null
                || !session.deviceAddress.equalsIgnoreCase(device.getAddress())) {
            return;
        }
        session.handler.removeCallbacks(session.timeoutTask);
        // stopScan is posted rather than called from inside the scanner's own callback.
        session.stopRequested = true;
        session.handler.post(session.scanStopTask);
        session.bridge.success(MapsKt.mapOf(TuplesKt.to("event", "found"),
                TuplesKt.to("address", device.getAddress()), TuplesKt.to("rssi", result.getRssi())));
    }

    @Override
    public final void onScanFailed(int errorCode) {
        session.scanning = false;
        session.handler.removeCallbacks(session.timeoutTask);
        if (!session.stopRequested) {
            session.bridge.success(MapsKt.mapOf(TuplesKt.to("event", "scanFailed"),
                    TuplesKt.to("address", session.deviceAddress), TuplesKt.to("code", errorCode)));
        }
    }
}
