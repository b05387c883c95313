/*
 * Result listener for two Wi-Fi P2P requests, chosen by kind: kind 0 for connect and any other for
 * peer discovery. Success schedules a P2pStateRunnable on the activity's timeout handler, after 15
 * s for connect or 10 s for discovery. Failure retries a limited number of times, then cancels the
 * pending result.
 */
package amap.map;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.evdavel.gls.MainActivity;

import logging.Logger;

public final class WifiConnectListener implements WifiP2pManager.ActionListener {
   public final int kind;
   public final MainActivity activity;

   public WifiConnectListener(MainActivity mainActivity, int kind) {
      this.kind = kind;
      this.activity = mainActivity;
   }

   @Override
   public final void onFailure(int reason) {
      switch (kind) {
         case 0:
            Logger.reportFailure(reason, "Connect failed: ", "GlowtideWiFi");
            MainActivity activity = this.activity;
            activity.connecting = false;
            // Counted after each failure. The first failure goes from 0 to 1 and retries, and the
            // second reaches 2 and cancels. Nothing is retried if no device was remembered.
            activity.groupAttempt = activity.groupAttempt + 1;
            if (activity.groupAttempt < 2) {
               WifiP2pDevice device = activity.connectedP2pDevice;
               if (device != null) {
                  MainActivity.connectP2pDevice(activity, device);
               }
            } else {
               MainActivity.cancelPendingResult(activity);
            }
            break;
         default:
            Logger.reportFailure(reason, "Peer discovery failed: ", "GlowtideWiFi");
            MainActivity activity2 = this.activity;
            // Checked before it is incremented, so values 0 and 1 each schedule a retry 2 s later.
            // The third failure, at 2, cancels.
            if (activity2.discoveryAttempt < 2) {
               activity2.discoveryAttempt = activity2.discoveryAttempt + 1;
               activity2.timeoutHandler.postDelayed(new P2pStateRunnable(activity2, 4), 2000L);
            } else {
               MainActivity.cancelPendingResult(activity2);
            }
      }
   }

   @Override
   public final void onSuccess() {
      switch (kind) {
         case 0:
            Log.i("GlowtideWiFi", "Connect request sent");
            this.activity.timeoutHandler.postDelayed(new P2pStateRunnable(this.activity, 3), 15000L);
            break;
         default:
            Log.i("GlowtideWiFi", "Peer discovery started");
            this.activity.timeoutHandler.postDelayed(new P2pStateRunnable(this.activity, 5), 10000L);
      }
   }
}
