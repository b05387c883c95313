package amap.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.RouteInfo;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import channel.EventSink;
import channel.ResultCallback;
import com.evdavel.gls.MainActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

/** action.anymind/wifi: Wi-Fi Direct and station connects, downloads with wifi_progress events, disconnect. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowWifiP2pPeers.class)
public class WifiChannelTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private final List<Object> replies = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowWifiP2pPeers.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void call(String method, Map<String, ?> args) {
        activity.getFlutterEngine().c.e.call("action.anymind/wifi", method, args, new ResultCallback() {
            public void success(Object result) { replies.add(result); }
            public void error(String code, String message, Object details) { replies.add("error " + code); }
            public void notImplemented() { replies.add("notImplemented"); }
        });
        idle(0);
    }

    private void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void broadcast(String action) {
        activity.sendBroadcast(new Intent(action));
        idle(0);
    }

    private void awaitReplies(int n) throws InterruptedException {
        for (int i = 0; i < 1000 && replies.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, replies.size());
    }

    private StaNetworkCallback onlyNetworkCallback() {
        ConnectivityManager cm = activity.connectivityManager;
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        return (StaNetworkCallback) shadowOf(cm).getNetworkCallbacks().iterator().next();
    }

    private static LinkProperties link(String phone, String gateway) throws Exception {
        LinkProperties lp = new LinkProperties();
        lp.addLinkAddress(new LinkAddress(phone + "/24"));
        if (gateway != null) lp.addRoute(new RouteInfo(InetAddress.getByName(gateway)));
        return lp;
    }

    private void connectP2pToGroup() {
        ShadowWifiP2pPeers.addPeer("Glasses-7", "02:00:00:00:00:07");
        call("connectP2p", Map.of("deviceName", "glasses-7"));
        assertEquals(1, ShadowWifiP2pPeers.discoveries);
        broadcast(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        assertEquals(1, ShadowWifiP2pPeers.connects);
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        shadowOf(activity.p2pManager).setConnectionInfo(activity.p2pChannel, info);
        broadcast(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
    }

    @Test
    public void p2pConnectFindsThePeerByNameAndAnswersTheGroupOwner() {
        connectP2pToGroup();
        assertEquals(List.of("127.0.0.1"), replies);
        idle(20); // the connect timeout no longer answers
        assertEquals(1, replies.size());
    }

    @Test
    public void stationConnectAnswersGatewayAndPhoneAddressOnceNetworkAndAddressAreKnown() throws Exception {
        call("connectSta", Map.of("ssid", "GLASSES", "passphrase", "secret123"));
        StaNetworkCallback callback = onlyNetworkCallback();
        Network network = ShadowNetwork.newInstance(41);
        callback.onLinkPropertiesChanged(network, link("192.0.2.7", "192.0.2.254"));
        assertTrue(replies.isEmpty());
        callback.onAvailable(network);
        assertEquals(List.of(Map.of("ip", "192.0.2.254", "phoneIp", "192.0.2.7")), replies);
        assertEquals(network, activity.connectivityManager.getBoundNetworkForProcess());
        controller.destroy(); // the binding goes with the activity
        assertTrue(shadowOf(activity.connectivityManager).getNetworkCallbacks().isEmpty());
        assertNull(activity.connectivityManager.getBoundNetworkForProcess());
    }

    @Test
    public void downloadWritesTheFileAndReportsProgress() throws Exception {
        byte[] body = new byte[300_000];
        new Random(7).nextBytes(body);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/clip.bin", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        List<Object> events = new ArrayList<>();
        activity.getFlutterEngine().c.e.listen("action.anymind/wifi_progress", null, new EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String message, Object details) { events.add(code); }
            public void endOfStream() {}
        });
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.bin";
            call("download", Map.of("url", url, "fileName", "clips/clip.bin"));
            awaitReplies(1);
        } finally {
            server.stop(0);
        }
        File file = new File(activity.getFilesDir(), "clips/clip.bin");
        assertEquals(Map.of("code", 200, "size", (long) body.length, "path", file.getPath()), replies.get(0));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertFalse(events.isEmpty());
        for (Object e : events) assertEquals((long) body.length, ((Map<?, ?>) e).get("total"));
    }

    @Test
    public void disconnectReleasesGroupAndNetwork() throws Exception {
        call("connectP2p", Map.of("deviceName", "Glasses-7"));
        call("connectSta", Map.of("ssid", "GLASSES", "passphrase", ""));
        StaNetworkCallback callback = onlyNetworkCallback();
        Network network = ShadowNetwork.newInstance(42);
        callback.onAvailable(network);
        callback.onLinkPropertiesChanged(network, link("192.0.2.7", null));
        replies.clear();
        call("disconnect", Map.of());
        assertEquals(List.of(false, true), replies); // the pending P2P connect, then disconnect
        ConnectivityManager cm = activity.connectivityManager;
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        assertNull(cm.getBoundNetworkForProcess());
        assertNull(activity.p2pReceiver);
    }

    @Test
    public void p2pRetriesThenGivesUp() {
        // Discovery that fails retries twice, 2 s apart.
        ShadowWifiP2pPeers.failures = 3;
        call("connectP2p", Map.of("deviceName", "Glasses-7"));
        idle(3);
        assertTrue(replies.isEmpty());
        idle(2);
        assertEquals(List.of(false), replies);
        assertEquals(3, ShadowWifiP2pPeers.discoveries);
        // Discovery that finds nothing is started again after 10 s, twice; timers of a superseded request don't count.
        call("connectP2p", Map.of("deviceName", "Glasses-7"));
        idle(5);
        call("connectP2p", Map.of("deviceName", "Glasses-7"));
        idle(29);
        assertEquals(2, replies.size());
        idle(2);
        assertEquals(List.of(false, false, false), replies);
        assertEquals(7, ShadowWifiP2pPeers.discoveries);
        // A connect that fails is tried once more.
        ShadowWifiP2pPeers.addPeer("Glasses-7", "02:00:00:00:00:07");
        call("connectP2p", Map.of("deviceName", "Glasses-7"));
        ShadowWifiP2pPeers.failures = 2;
        broadcast(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        assertEquals(2, ShadowWifiP2pPeers.connects);
        assertEquals(4, replies.size());
        // A connect sent but no group within 15 s.
        call("connectP2p", Map.of("deviceName", "Glasses-7"));
        broadcast(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        idle(14);
        assertEquals(4, replies.size());
        idle(2);
        assertEquals(List.of(false, false, false, false, false), replies);
    }

    @Test
    public void stationConnectIsAnsweredOnceWithGatewayFallbackOrTimeout() throws Exception {
        call("connectSta", Map.of("ssid", "A", "passphrase", "secret123"));
        call("connectSta", Map.of("ssid", "B", "passphrase", "secret123")); // answers the earlier one
        assertEquals(List.of(false), replies);
        StaNetworkCallback late = onlyNetworkCallback();
        idle(30);
        assertEquals(List.of(false, false), replies);
        late.onAvailable(ShadowNetwork.newInstance(43));
        late.onLinkPropertiesChanged(ShadowNetwork.newInstance(43), link("192.0.2.7", null));
        assertEquals(2, replies.size());
        // Without a default route the gateway is .1 in the phone's subnet.
        call("connectSta", Map.of("ssid", "C", "passphrase", "secret123"));
        StaNetworkCallback callback = onlyNetworkCallback();
        Network network = ShadowNetwork.newInstance(44);
        callback.onAvailable(network);
        callback.onLinkPropertiesChanged(network, link("192.0.2.7", null));
        assertEquals(Map.of("ip", "192.0.2.1", "phoneIp", "192.0.2.7"), replies.get(2));
        callback.onUnavailable();
        idle(31);
        assertEquals(3, replies.size());
    }

    @Test
    public void downloadFailuresAreAnswered() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            call("download", Map.of("url", base + "/missing", "fileName", "missing.bin"));
            awaitReplies(1);
        } finally {
            server.stop(0);
        }
        assertEquals(Map.of("code", 404), replies.get(0));
        assertFalse(new File(activity.getFilesDir(), "missing.bin").exists());
        call("download", Map.of("url", base + "/missing", "fileName", "missing.bin"));
        awaitReplies(2);
        assertEquals("error DOWNLOAD_FAILED", replies.get(1));
    }
}
