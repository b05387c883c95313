/*
 * Runnable that ends a BLE scan owned by a BleScanSession. Mode 0 stops the system scanner with
 * the session's callback, but only while the scanning flag is set. Any other mode just clears the
 * flag without touching the scanner.
 */
package amap.map;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

/**
 * 扫描停止任务
 */
public final class ScanStopTask implements Runnable {
    public final int mode;
    public final BleScanSession owner;

    public ScanStopTask(BleScanSession bleScanSession, int mode) {
        this.mode = mode;
        this.owner = bleScanSession;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BleScanSession bleScanSession = this.owner;
                if (bleScanSession.scanning) {
                    // The flag is cleared before stopScan, so the session counts as stopped even
                    // if stopping fails, and a second run does nothing.
                    bleScanSession.scanning = false;
                    try {
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        if (adapter != null) {
                            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
                            if (scanner != null) {
                                scanner.stopScan(bleScanSession.scanCallback);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                return;
            default:
                this.owner.scanning = false;
                return;
        }
    }
}
