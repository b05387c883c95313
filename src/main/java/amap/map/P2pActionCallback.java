package amap.map;

import android.net.wifi.p2p.WifiP2pManager;

/**
 * Listener for P2P calls whose outcome does not matter, such as removing a group that may not
 * exist.
 */
public final class P2pActionCallback implements WifiP2pManager.ActionListener {
    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onFailure(int reason) {
    }
}
