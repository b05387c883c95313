package amap.map;

import app.bridge.HandlerCallback;

import calls.MethodCall;

import com.evdavel.gls.MainActivity;

import messaging.MethodCallHandler;

/**
 * Method handler of MainActivity's channels, one kind per channel: 0 amap_navi, 1 crash_report,
 * 2 background_guard, 3 oem_compat, 4 ride_tracking, 10 audio, 11 ble_permissions,
 * 12 device_control, 13 ble_bond, 14 wifi. Kinds 5 (external_nav), 6 (app_upgrade), 7 (amap),
 * 8 (theme) and 9 (album) have no methods.
 */
public final class NativeChannelHandler implements MethodCallHandler {
    public final MainActivity activity;
    public final int kind;

    public NativeChannelHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onMethodCall(MethodCall call, HandlerCallback result) {
        switch (kind) {
            case 0: navi(call, result); break;
            case 1: crashReport(call, result); break;
            case 2: backgroundGuard(call, result); break;
            case 3: oemCompat(call, result); break;
            case 4: rideTracking(call, result); break;
            case 10: audio(call, result); break;
            case 11: blePermissions(call, result); break;
            case 12: deviceControl(call, result); break;
            case 13: bleBond(call, result); break;
            case 14: wifi(call, result); break;
            default: result.notImplemented(); break;
        }
    }

    // ---- kind 0: navigation ----
    private void navi(MethodCall call, HandlerCallback result) {
        result.notImplemented();
    }

    // ---- kind 1: crash reports ----
    private void crashReport(MethodCall call, HandlerCallback result) {
        result.notImplemented();
    }

    // ---- kind 2: background guard ----
    private void backgroundGuard(MethodCall call, HandlerCallback result) {
        result.notImplemented();
    }

    // ---- kind 3: OEM compatibility ----
    private void oemCompat(MethodCall call, HandlerCallback result) {
        result.notImplemented();
    }

    // ---- kind 4: ride tracking ----
    private void rideTracking(MethodCall call, HandlerCallback result) {
        result.notImplemented();
    }

    // ---- kind 10: audio ----
    private void audio(MethodCall call, HandlerCallback result) {
        result.notImplemented();
    }

    // ---- kind 11: BLE permissions ----
    private void blePermissions(MethodCall call, HandlerCallback result) {
        result.notImplemented();
    }

    // ---- kind 12: device control ----
    private void deviceControl(MethodCall call, HandlerCallback result) {
        result.notImplemented();
    }

    // ---- kind 13: BLE bond ----
    private void bleBond(MethodCall call, HandlerCallback result) {
        result.notImplemented();
    }

    // ---- kind 14: Wi-Fi ----
    private void wifi(MethodCall call, HandlerCallback result) {
        result.notImplemented();
    }
}
