package amap.map;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.evdavel.gls.MainActivity;

public final class PeerListCallback implements WifiP2pManager.PeerListListener {
   public final MainActivity activity;

   public PeerListCallback(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onPeersAvailable(WifiP2pDeviceList peers) {
      // Names are compared case-insensitively with p2pTarget. A null name matches
      // only when that is null too, and the first match ends the loop.
      for (WifiP2pDevice device : peers.getDeviceList()) {
         Log.i("GlowtideWiFi", "Found P2P device: " + device.deviceName);
         boolean matches;
         if (device.deviceName == null) {
            matches = this.activity.p2pTarget == null;
         } else {
            matches = device.deviceName.equalsIgnoreCase(this.activity.p2pTarget);
         }

         if (matches) {
            this.activity.connectedP2pDevice = device;
            // A match is always remembered, but a connect starts only when none is in progress and
            // a P2P connect result is pending. This keeps repeated peer broadcasts from starting
            // duplicate connects.
            if (!this.activity.connecting && this.activity.p2pConnectResult != null) {
               Log.i("GlowtideWiFi", "MATCHED! Connecting to " + device.deviceName);
               MainActivity.connectP2pDevice(this.activity, device);
            }
            break;
         }
      }

   }
}
