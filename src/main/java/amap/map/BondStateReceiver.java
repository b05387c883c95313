/*
 * Watches Bluetooth broadcasts for one device address and acts on MainActivity's bonding state. In
 * bond-state mode it reports the outcome through the activity's bondResult and failBond. It also
 * removes a bond that completes after the address was put in the activity's cancelledAddresses
 * set, and recomputes the activity's rejectPairing flag whenever an address leaves that set. In
 * pairing-request mode it first passes the intent to MainActivity.handlePairingRequest and logs
 * the request details only when that call returns false. Broadcasts with another action, a null
 * intent or a different device address are ignored.
 */
package amap.map;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.bridge.HandlerCallback;

import com.evdavel.gls.MainActivity;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 follows bond state changes of the device, other modes log its pairing requests
 */
public final class BondStateReceiver extends BroadcastReceiver {
    /**
     * Selects the branch in onReceive: 0 handles BOND_STATE_CHANGED, and any other value handles
     * PAIRING_REQUEST.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * Compared with the broadcast device's address; broadcasts for any other device are dropped.
     */
    public final String address;

    /**
     * Both switch branches store the same fields, so the mode value changes only what onReceive
     * does.
     */
    public BondStateReceiver(MainActivity activity, String address, int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
                this.activity = activity;
                this.address = address;
                return;
            default:
                this.activity = activity;
                this.address = address;
                return;
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                if (intent != null) {
                    String action = intent.getAction();
                    if (action == null || !action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                        return;
                    }
                    BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    if (device != null) {
                        if (Intrinsics.areEqual(device.getAddress(), this.address)) {
                            // The Integer.MIN_VALUE default means a missing extra never equals 12
                            // or 10, so such a broadcast only produces the log line.
                            int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", Integer.MIN_VALUE);
                            int prevState = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", Integer.MIN_VALUE);
                            Log.d("BondReceiver", "Bond state: " + prevState + " → " + bondState + " for " + device.getAddress());
                            if (bondState == 12) {
                                // BOND_BONDED
                                if (this.activity.cancelledAddresses.contains(this.address)) {
                                    // bonding finished after the user cancelled: remove the bond again
                                    Log.w("BondReceiver", "Bond completed after user cancel — removing bond for " + this.address);
                                    // removeBond is hidden, so it is called via reflection
                                    try {
                                        // getMethod or invoke failures are swallowed, so the
                                        // cancelled-address cleanup and the BOND_CANCELLED report
                                        // below still run.
                                        Method removeBond = BluetoothDevice.class.getMethod("removeBond");
                                        removeBond.invoke(device);
                                    } catch (Exception ignored) {
                                    }
                                    // Removing the address and recomputing rejectPairing keeps the
                                    // flag true only while other addresses are still listed.
                                    this.activity.cancelledAddresses.remove(this.address);
                                    MainActivity mainActivity = this.activity;
                                    mainActivity.rejectPairing = !mainActivity.cancelledAddresses.isEmpty();
                                    // The bond did complete, but the caller is told BOND_CANCELLED
                                    // rather than success.
                                    this.activity.failBond("BOND_CANCELLED", "Cancelled by user", true);
                                } else {
                                    // A null bondResult skips only the true reply; failBond with
                                    // empty strings is still called afterwards.
                                    HandlerCallback boolCallback = this.activity.bondResult;
                                    if (boolCallback != null) {
                                        boolCallback.success(true);
                                    }
                                    this.activity.failBond("", "", true);
                                }
                            } else if (bondState == 10) {
                                // BOND_NONE
                                this.activity.cancelledAddresses.remove(this.address);
                                MainActivity mainActivity2 = this.activity;
                                mainActivity2.rejectPairing = !mainActivity2.cancelledAddresses.isEmpty();
                                // Only a drop from BOND_BONDING (11) counts as a failure. For
                                // example, 11 → 10 reports BOND_FAILED, but 12 → 10, a removed
                                // bond, only clears the cancelled entry.
                                if (prevState == 11) {
                                    this.activity.failBond("BOND_FAILED", "Pairing cancelled or failed", false);
                                }
                            }
                        }
                    }
                }
                return;
            default:
                if (intent != null) {
                    // The field is copied into a local variable, which the address check and the
                    // log lines below both use.
                    String address = this.address;
                    String action = intent.getAction();
                    if (action == null || !action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                        return;
                    }
                    BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    // When handlePairingRequest returns true, the request counts as handled and
                    // nothing is logged.
                    if (device != null && Intrinsics.areEqual(device.getAddress(), address)
                            && !MainActivity.handlePairingRequest(this.activity, this, intent, device, "Session")) {
                        // Both extras default to -1 when absent.
                        int variant = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", -1);
                        int key = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", -1);
                        String variantName;
                        // Values 0–6 match the BluetoothDevice PAIRING_VARIANT constants. Any
                        // other value, including the -1 default, falls to the default branch.
                        switch (variant) {
                            case 0:
                                variantName = "PIN";
                                break;
                            case 1:
                                variantName = "PASSKEY";
                                break;
                            case 2:
                                variantName = "PASSKEY_CONFIRM";
                                break;
                            case 3:
                                variantName = "CONSENT";
                                break;
                            case 4:
                                variantName = "DISPLAY_PASSKEY";
                                break;
                            case 5:
                                variantName = "DISPLAY_PIN";
                                break;
                            case 6:
                                variantName = "OOB_CONSENT";
                                break;
                            default:
                                variantName = androidx.datastore.preferences.protobuf.StringFormat.format(variant, "UNKNOWN(", ")");
                                break;
                        }
                        Log.d("PairingReq", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
                        String name = device.getName();
                        // Falls back to the address when the device reports no name.
                        Log.d("PairingReq", "Device   : " + (name == null ? address : name) + " (" + address + ")");
                        Log.d("PairingReq", "Variant  : ".concat(variantName));
                        // the pairing key itself is not written to the log
                        Log.d("PairingReq", "Key      : " + (key == -1 ? "-1" : "****"));
                        Log.d("PairingReq", "Type     : " + device.getType());
                        Log.d("PairingReq", "BondState: " + device.getBondState());
                        Log.d("PairingReq", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
                    }
                }
                return;
        }
    }
}
