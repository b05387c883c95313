/*
 * Completes a pending Wi-Fi Direct connect when connection info arrives. Once a group has formed,
 * it stores the group owner's host address on the activity, clears the connecting flag and the
 * pending callback, and replies with that address; info for an unformed group, or with no connect
 * pending, is ignored.
 */
package amap.map;

import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import app.bridge.HandlerCallback;

import com.evdavel.gls.MainActivity;

/**
 * Answers the pending P2P connect with the group owner's address once the group has formed.
 */
public final class P2pConnectionListener implements WifiP2pManager.ConnectionInfoListener {
    public final MainActivity activity;

    public P2pConnectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnectionInfoAvailable(WifiP2pInfo info) {
        HandlerCallback result = activity.p2pConnectResult;
        if (info == null || !info.groupFormed || info.groupOwnerAddress == null || result == null) {
            return;
        }
        String address = info.groupOwnerAddress.getHostAddress();
        Log.i("AnymindWiFi", "P2P group formed, owner " + address);
        activity.p2pDeviceAddress = address;
        activity.connecting = false;
        // Clearing the callback before replying makes any repeated info callback a no-op, so the
        // reply is sent at most once.
        activity.p2pConnectResult = null;
        result.success(address);
    }
}
