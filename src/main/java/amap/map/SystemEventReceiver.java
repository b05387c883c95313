/*
 * Broadcast receiver whose kind picks one of three jobs. Kind 0 handles Bluetooth pairing
 * requests. Kind 1 turns Wi-Fi P2P broadcasts into connection-info or peer-list queries answered
 * by separate listeners. Any other kind follows Bluetooth SCO audio state and keeps speakerphone
 * routing consistent with the activity's pending audioRoute.
 */
package amap.map;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.evdavel.gls.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SystemEventReceiver extends BroadcastReceiver {
   public final int kind;
   public final MainActivity activity;

   public SystemEventReceiver(MainActivity mainActivity, int kind) {
      super();
      this.kind = kind;
      this.activity = mainActivity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      switch (kind) {
         case 0:
            // A null intent or a different action is ignored. The pairing handler also gets this
            // receiver and the "Global" tag.
            if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.bluetooth.device.action.PAIRING_REQUEST")) {
               BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
               if (device != null) {
                  MainActivity.handlePairingRequest(this.activity, this, intent, device, "Global");
               }
            }
            return;
         case 1:
            MainActivity activity = this.activity;
            String action = intent.getAction();
            if (action != null) {
               // The hash picks a branch quickly, and each branch checks the full action string
               // with equals before acting.
               switch (action.hashCode()) {
                  case -1772632330:
                     if (!action.equals("android.net.wifi.p2p.CONNECTION_STATE_CHANGE")) {
                        return;
                     }

                     // Without a P2P manager no query can be sent, so the broadcast is dropped.
                     WifiP2pManager manager = activity.p2pManager;
                     if (manager == null) {
                        return;
                     }

                     // The connection details come back later, on P2pConnectionListener.
                     manager.requestConnectionInfo(activity.p2pChannel, new P2pConnectionListener(activity));
                     return;
                  case -1394739139:
                     if (!action.equals("android.net.wifi.p2p.PEERS_CHANGED")) {
                        return;
                     }

                     manager = activity.p2pManager;
                     if (manager == null) {
                        return;
                     }

                     // The peer list comes back on PeerListCallback, which looks for the target
                     // device.
                     manager.requestPeers(activity.p2pChannel, new PeerListCallback(activity));
                     return;
                  case 1695662461:
                     if (action.equals("android.net.wifi.p2p.STATE_CHANGED")) {
                        // The P2P state is only logged. A missing extra logs -1.
                        int state = intent.getIntExtra("wifi_p2p_state", -1);
                        Log.i("GlowtideWiFi", "P2P state: " + state);
                     }
                     return;
                  default:
                     return;
               }
            }
            return;
         default:
            if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.media.ACTION_SCO_AUDIO_STATE_UPDATED")) {
               int scoState = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", -1);
               MainActivity activity2 = this.activity;
               AudioManager audioManager = activity2.audioManager;
               if (audioManager != null) {
                  Log.i("Glowtide", "[ScoRoute] scoState=" + scoState + " pendingRoute=" + activity2.audioRoute + " scoOn=" + audioManager.isBluetoothScoOn());
                  // State 0 (disconnected) turns SCO off. State 1 (connected) is handled by route.
                  // Any other state is only logged.
                  if (scoState != 0) {
                     if (scoState == 1) {
                        // A connection that arrives while the pending route is not "glasses" is
                        // treated as stale and torn down instead of being used.
                        if (!Intrinsics.areEqual(activity2.audioRoute, "glasses")) {
                           Log.w("Glowtide", "[ScoRoute] stale SCO connected while pending=" + activity2.audioRoute + " — teardown");
                           MainActivity.stopScoRouting(audioManager);
                        } else {
                           try {
                              audioManager.setBluetoothScoOn(true);
                              Log.i("Glowtide", "[ScoRoute] isBluetoothScoOn=true");
                              // The communication device is applied only after SCO is switched on.
                              MainActivity.applyCommunicationDevice(audioManager, "glasses");
                           } catch (Exception e) {
                              Log.e("Glowtide", "[ScoRoute] enable sco failed", e);
                           }
                        }
                     }
                  } else {
                     try {
                        // Errors while turning SCO off are ignored.
                        audioManager.setBluetoothScoOn(false);
                     } catch (Exception ignored) {
                     }
                  }
               }
            }
            return;
      }
   }
}
