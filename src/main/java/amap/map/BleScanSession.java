/*
 * Holds the state of one BLE scan for a single device address: the activity, the event sink, a
 * main-looper handler and three collaborators that are each given this session. ScanStopTask in
 * mode 0 reads the scanning flag and stops the scan with scanCallback, so both must refer to this
 * same session object.
 */
package amap.map;

import android.os.Handler;
import android.os.Looper;

import ble.DeviceScanCallback;

import channel.EventSink;

import com.evdavel.gls.MainActivity;

import tasks.SessionTask;

/**
 * BLE 扫描状态变量包装类
 */
public final class BleScanSession {
    public final MainActivity activity;
    public final String deviceAddress;
    public final EventSink bridge;
    public final Handler handler;
    public final SessionTask timeoutTask;
    public final ScanStopTask scanStopTask;
    public final DeviceScanCallback scanCallback;
    /**
     * ScanStopTask clears this, and its mode 0 calls stopScan only while it is true, so a second
     * stop does nothing.
     */
    public boolean scanning;
    public boolean stopRequested;

    public BleScanSession(final MainActivity activity, final String deviceAddress, final EventSink bridge) {
        this.activity = activity;
        this.deviceAddress = deviceAddress;
        this.bridge = bridge;
        // Bound to the main looper, so anything posted through it runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.timeoutTask = new SessionTask(this, 9);
        this.scanStopTask = new ScanStopTask(this, 0);
        // BLE 扫描回调
        this.scanCallback = new DeviceScanCallback(this, 1);
    }
}
