package amap.map;

import android.util.Log;

import com.evdavel.gls.MainActivity;

/**
 * Timeouts and retries of the Wi-Fi links and the bond: kind 0 station-network timeout, 2 bond
 * timeout, 3 P2P connect timeout, 4 discovery retry, 5 discovery timeout. Kinds 3 to 5 are never
 * removed from the handler, so each acts only while the P2P request pending when it was made is still open.
 */
public final class P2pStateRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;
    private final Object request;

    public P2pStateRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
        this.request = activity.p2pConnectResult;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        if (kind >= 3 && activity.p2pConnectResult != request) return;
        switch (kind) {
            case 0:
                Log.w("AnymindWiFi", "STA connect timeout");
                activity.resolveGatewayInfo(false);
                return;
            case 2:
                activity.failBond("BOND_TIMEOUT", "Pairing timed out", false);
                return;
            case 3:
                // No group formed within 15 s of the connect request.
                if (activity.connecting && activity.p2pConnectResult != null) {
                    Log.w("AnymindWiFi", "P2P connect timeout");
                    activity.connecting = false;
                    MainActivity.cancelPendingResult(activity);
                }
                return;
            case 4:
                if (activity.p2pConnectResult != null) {
                    activity.startP2pDiscovery();
                }
                return;
            default:
                // No matching peer within 10 s: discover again, at most twice, then give up.
                if (!activity.connecting && activity.connectedP2pDevice == null && activity.p2pConnectResult != null) {
                    if (activity.discoveryAttempt < 2) {
                        activity.discoveryAttempt = activity.discoveryAttempt + 1;
                        activity.startP2pDiscovery();
                    } else {
                        MainActivity.cancelPendingResult(activity);
                    }
                }
                return;
        }
    }
}
