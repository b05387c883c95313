/*
 * Robolectric shadow for WifiP2pManager that serves a shared list of fake peers and answers
 * discover, connect and cancel requests on the main looper. Tests fill peers with addPeer, set
 * failures to make the next requests fail with BUSY, and read discoveries and connects afterwards.
 * All of this state is static, so it outlives a test until clear resets it.
 */
package amap.map;

import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

/** The phone's Wi-Fi Direct for Robolectric, which lacks discovery and peers: visible peers, and how many next discover/connect requests fail. */
@Implements(WifiP2pManager.class)
public class ShadowWifiP2pPeers extends ShadowWifiP2pManager {
    public static final WifiP2pDeviceList peers = new WifiP2pDeviceList();
    public static int failures, discoveries, connects;

    public static void addPeer(String name, String address) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceName = name;
        device.deviceAddress = address;
        peers.update(device);
    }

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel c, WifiP2pManager.ActionListener listener) {
        discoveries++;
        answer(listener);
    }

    @Implementation
    @Override
    protected void connect(WifiP2pManager.Channel c, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
        connects++;
        answer(listener);
    }

    @Implementation
    protected void cancelConnect(WifiP2pManager.Channel c, WifiP2pManager.ActionListener listener) {
        // A null listener is allowed here and simply gets no answer.
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel c, WifiP2pManager.PeerListListener listener) {
        // The peers are copied when the request is made, so a peer added before the posted answer
        // runs is not in it.
        WifiP2pDeviceList list = new WifiP2pDeviceList(peers);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPeersAvailable(list));
    }

    /**
     * Whether to fail is decided when the request is made, not when the posted answer runs. With
     * failures at 2, the next two discover or connect requests fail and the third succeeds.
     */
    private static void answer(WifiP2pManager.ActionListener listener) {
        boolean fail = failures > 0;
        if (fail) failures--;
        // Because the answer is posted, listeners run only when the test idles the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) listener.onFailure(WifiP2pManager.BUSY);
            else listener.onSuccess();
        });
    }

    public static void clear() {
        peers.clear();
        failures = discoveries = connects = 0;
    }
}
