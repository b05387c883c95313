/*
 * Network callback for one station-mode Wi-Fi request, named by its ssid. When the network becomes
 * available, it is stored on the activity and the whole process is bound to it. Link-property
 * updates fill in the first IPv4 address and the default gateway. Either callback completes the
 * pending request through resolveGatewayInfo(true) once network and address are both known.
 * Unavailability resolves the request as failed.
 */
package amap.map;

import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;
import android.util.Log;

import com.evdavel.gls.MainActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.Iterator;

public final class StaNetworkCallback extends ConnectivityManager.NetworkCallback {
   public final String ssid;
   public final MainActivity activity;
   public final ConnectivityManager connectivityManager;

   public StaNetworkCallback(String ssid, MainActivity activity, ConnectivityManager connectivityManager) {
      super();
      this.ssid = ssid;
      this.activity = activity;
      this.connectivityManager = connectivityManager;
   }

   @Override
   public final void onAvailable(Network network) {
      Log.i("GlowtideWiFi", "STA connected: ".concat(this.ssid));
      MainActivity activity = this.activity;
      activity.boundNetwork = network;
      // From here on, all of the process's sockets go through this Wi-Fi network, even if another
      // network is the system default.
      this.connectivityManager.bindProcessToNetwork(network);
      // The address may arrive before or after onAvailable. Both callbacks run the same check, so
      // whichever arrives last completes the connect; the check is skipped once networkReleased is
      // set.
      if (!activity.networkReleased && activity.pendingNetworkResult != null && activity.boundNetwork != null && activity.wifiIpAddress != null) {
         activity.resolveGatewayInfo(true);
      }
   }

   @Override
   public final void onUnavailable() {
      Log.e("GlowtideWiFi", "STA unavailable: ".concat(this.ssid));
      // Fails the request right away, without checking networkReleased or the pending result the
      // way the success paths do.
      this.activity.resolveGatewayInfo(false);
   }

   @Override
   public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
      MainActivity activity = this.activity;
      // The first IPv4 address wins. Later updates don't replace it, and IPv6 addresses are
      // skipped.
      if (activity.wifiIpAddress == null) {
         Iterator<LinkAddress> addresses = linkProperties.getLinkAddresses().iterator();

         while(addresses.hasNext()) {
            LinkAddress linkAddress = addresses.next();
            if (linkAddress.getAddress() instanceof Inet4Address) {
               activity.wifiIpAddress = linkAddress.getAddress().getHostAddress();
               break;
            }
         }
      }

      // The gateway comes from the first default route that has a gateway. It is set only once.
      if (activity.gatewayIp == null) {
         Iterator<RouteInfo> routes = linkProperties.getRoutes().iterator();

         while(routes.hasNext()) {
            RouteInfo route = routes.next();
            InetAddress gateway = route.getGateway();
            if (route.isDefaultRoute() && gateway != null) {
               activity.gatewayIp = gateway.getHostAddress();
               break;
            }
         }
      }

      if (!activity.networkReleased && activity.pendingNetworkResult != null && activity.boundNetwork != null && activity.wifiIpAddress != null) {
         activity.resolveGatewayInfo(true);
      }
   }
}
