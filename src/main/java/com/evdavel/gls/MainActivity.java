/*
 * Hosts an activity that ties named message channels to native handlers and keeps the state those
 * handlers share: audio routing and playback, microphone capture, AAC recording, WAV transcoding
 * and waveform extraction, Bluetooth bonding, Wi-Fi Direct connection and station-network binding.
 * Engine setup in b registers the channels. onCreate fetches the system services and registers the
 * pairing and SCO receivers, and onDestroy removes them together with the mic, bond and network
 * state. Callers get answers through stored HandlerCallback fields, and each flow clears its field
 * when it answers. AAC recording needs startAacEncoder first, then any number of feedEncoder
 * calls, then finishAacEncoding, all sharing the encoder, muxer, timestamp and pending-PCM fields.
 */
package com.evdavel.gls;

import messaging.BinaryMessenger;

import app.bridge.MethodChannel;
import app.bridge.f_2;
import app.bridge.HandlerCallback;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import audio.AudioReleaseTask;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import amap.map.PlatformViewFactory;
import amap.map.ApiCompat;
import amap.map.AppGlobals;
import amap.map.AudioFocusListener;
import amap.map.BondStateReceiver;
import amap.map.DispatchHandler;
import amap.map.CrashReporter;
import amap.map.MicEventHandler;
import amap.map.NaviBridge;
import amap.map.NativeChannelHandler;
import amap.map.P2pActionCallback;
import amap.map.P2pStateRunnable;
import amap.map.StaNetworkCallback;
import amap.map.SystemEventReceiver;
import amap.map.WifiConnectListener;

import c7.l_2;

import com.amap.api.navi.AMapNavi;

import d7.c_2;

import e7.b_2;

import app.platform.PlatformUtils;

import handlers.AmapSearchHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import n0.w;

import channel.EventSink;

import kotlin.jvm.internal.Ref;

import splash.SplashRunnable;
import session.SplashSession;

import streams.BleAclHandler;

public final class MainActivity extends l_2 {
    public static final int DEFAULT_STATE = 0;
    /**
     * Set by setAudioRoute to "glasses", "speaker" or null, and pinPreferredOutput treats null as
     * "speaker". Volatile makes each write visible to reads on other threads.
     */
    public volatile String audioRoute;
    /**
     * Pending answer for a Wi-Fi Direct connect. cancelPendingResult and cleanupP2p clear it
     * before answering false.
     */
    public HandlerCallback p2pConnectResult;
    public AudioTrack speakerTrack;
    public String p2pTarget;
    public WifiP2pDevice connectedP2pDevice;
    public volatile int speakerState;
    public String p2pDeviceAddress;
    public AudioTrack streamTrack;
    /**
     * Set by connectP2pDevice so a second connect is ignored while one is requested. cleanupP2p
     * clears it.
     */
    public boolean connecting;
    public AudioFocusRequest audioFocusRequest;
    public int discoveryAttempt;
    public AudioFocusListener audioFocusListener;
    /**
     * A groupAttempt of 2 or more makes connectP2pDevice fail the pending result instead of
     * connecting. cleanupP2p resets this counter and discoveryAttempt to 0.
     */
    public int groupAttempt;
    public volatile long lastPlaybackTime;
    public MediaPlayer mediaPlayer;
    public MediaCodec aacEncoder;
    public MediaMuxer aacMuxer;
    /**
     * Incremented by stopPlayback. Volatile so the new value is seen by reads on other threads.
     */
    public volatile int playbackGeneration;
    public boolean muxerStarted;
    public HandlerCallback permissionResult;
    /**
     * Presentation time in microseconds for the next queued PCM chunk. It advances 1,000,000 per
     * 32,000 bytes, which is 16 kHz mono 16-bit.
     */
    public long encodedTimeUs;
    public AudioRecord audioRecord;
    public String aacOutputPath;
    public AcousticEchoCanceler echoCanceler;
    public NoiseSuppressor noiseSuppressor;
    public EventSink micEventSink;
    public boolean micRecording;
    public EventSink stateEventSink;
    public Integer micSessionId;
    public HandlerCallback bondResult;
    public BondStateReceiver bondStateReceiver;
    public BondStateReceiver pairingReceiver;
    /**
     * When true, handlePairingRequest rejects every pairing request it sees. startBond clears it.
     */
    public volatile boolean rejectPairing;
    /**
     * Only a pairing request from this address can be auto-confirmed by handlePairingRequest.
     * startBond sets it and failBond clears it.
     */
    public volatile String bondTargetAddress;
    public SystemEventReceiver pairingRequestReceiver;
    public Runnable bondTimeout;
    public WifiManager wifiManager;
    public ConnectivityManager connectivityManager;
    public StaNetworkCallback networkCallback;
    public Network boundNetwork;
    public HandlerCallback pendingNetworkResult;
    public String wifiIpAddress;
    public String gatewayIp;
    /**
     * Guards resolveGatewayInfo: once this is true, that method returns without answering.
     * resetNetworkBinding and resolveGatewayInfo both set it.
     */
    public boolean networkReleased;
    public WifiP2pManager p2pManager;
    public AudioManager audioManager;
    public WifiP2pManager.Channel p2pChannel;
    public SystemEventReceiver scoReceiver;
    public SystemEventReceiver p2pReceiver;
    public int playbackSampleRate = 24000;
    /**
     * Each single-thread executor runs its tasks one at a time in submission order. onDestroy
     * shuts both down.
     */
    public final ExecutorService audioExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    public final CoroutineScope scope;
    public boolean aecEnabled;
    /**
     * Addresses whose pairing requests handlePairingRequest refuses. startBond removes the address
     * it is about to bond, so its own request is not refused. The LinkedHashSet keeps insertion
     * order and ignores duplicates.
     */
    public final LinkedHashSet<String> cancelledAddresses;
    public final Handler mainHandler;
    public final Handler timeoutHandler;
    /**
     * A single shared instance, so removeCallbacks in resetNetworkBinding and resolveGatewayInfo
     * cancels every pending posting of it.
     */
    public final P2pStateRunnable staTimeoutTask;
    /**
     * Stays -1 until the muxer gets its track from the first encoded frame.
     */
    public int audioTrackIndex;
    /**
     * PCM bytes that found no free encoder input buffer. The field is never null; an empty array
     * means nothing is pending.
     */
    public byte[] pendingPcm;

    public MainActivity() {
        // The SupervisorJob keeps one failed child coroutine from cancelling the others, and work
        // runs on the IO dispatcher. onDestroy cancels this scope.
        scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
        aecEnabled = true;
        cancelledAddresses = new LinkedHashSet<>();
        mainHandler = new Handler(Looper.getMainLooper());
        timeoutHandler = new Handler(Looper.getMainLooper());
        staTimeoutTask = new P2pStateRunnable(this, 0);
        audioTrackIndex = -1;
        pendingPcm = new byte[0];
    }

    @Override
    public final void b(c_2 engine) {
        b_2 executor = engine.c;
        // The fragment comes from field w, or else from a lookup by the tag "flutter_fragment".
        // When neither gives one, or its V.g flag is false, t4.a_2.I receives the engine.
        c7.k_2 flutterFragment = w;
        if (flutterFragment == null) {
            flutterFragment = (c7.k_2) ((w) r.b).f.D("flutter_fragment");
        }
        if (flutterFragment == null || !flutterFragment.V.g) {
            t4.a_2.I(engine);
        }
        new MethodChannel(executor.e, "action.anymind/crash_report")
                .setMethodCallHandler(new NativeChannelHandler(MainActivity.this, 1));
        // Registers a view factory under the map name instead of a method channel. requireNonNull
        // throws here if executor.e is null.
        engine.s.a.e("action.anymind/amap_map",
                new PlatformViewFactory(Objects.requireNonNull(executor.e)));
        new MethodChannel(executor.e, "action.anymind/amap")
                .setMethodCallHandler(new NativeChannelHandler(MainActivity.this, 7));

        // Register AMap navigation channel
        // Reading the field initializes NaviBridge.
        AMapNavi navi = NaviBridge.navi;
        BinaryMessenger messenger = executor.e;
        new MethodChannel(messenger, "action.anymind/amap_navi")
                .setMethodCallHandler(new NativeChannelHandler(this, 0));
        // Stream-style names in this method go through f_2 and get their handler through P, while
        // call-style names use MethodChannel with setMethodCallHandler.
        new f_2(messenger, "action.anymind/amap_navi_events")
                .P(new CrashReporter(1));

        // appContext is set before the search channel below is registered, so it is in place
        // before that handler can run.
        AppGlobals.appContext = getApplicationContext();
        new MethodChannel(messenger, "action.anymind/amap_search")
                .setMethodCallHandler(new AmapSearchHandler(19));

        new MethodChannel(messenger, "action.anymind/theme")
                .setMethodCallHandler(new NativeChannelHandler(this, 8));

        new MethodChannel(messenger, "action.anymind/album")
                .setMethodCallHandler(new NativeChannelHandler(this, 9));

        new MethodChannel(messenger, "action.anymind/audio")
                .setMethodCallHandler(new NativeChannelHandler(this, 10));

        new f_2(messenger, "action.anymind/native_mic")
                .P(new MicEventHandler(this, 1));

        new MethodChannel(messenger, "action.anymind/ble_permissions")
                .setMethodCallHandler(new NativeChannelHandler(this, 11));

        new MethodChannel(messenger, "action.anymind/device_control")
                .setMethodCallHandler(new NativeChannelHandler(this, 12));
        new f_2(messenger, "action.anymind/device_control_volume")
                .P(new DispatchHandler(this, 1));

        // BLE ACL connection state
        new f_2(messenger, "action.anymind/ble_acl_state")
                .P(new BleAclHandler(this, 29));

        // BLE bond state changes stream + bond trigger
        new f_2(messenger, "action.anymind/ble_bond_state")
                .P(new DispatchHandler(this, 0));
        // Each handler is bound by its channel name string, so renaming a string changes which
        // callers reach that handler.
        new MethodChannel(messenger, "action.anymind/ble_bond")
                .setMethodCallHandler(new NativeChannelHandler(this, 13));

        new MethodChannel(messenger, "action.anymind/rcsp_auth")
                .setMethodCallHandler(new AmapSearchHandler(20));

        // WiFi Direct
        new MethodChannel(messenger, "action.anymind/wifi")
                .setMethodCallHandler(new NativeChannelHandler(this, 14));

        new f_2(messenger, "action.anymind/wifi_progress")
                .P(new MicEventHandler(this, 0));

        new MethodChannel(messenger, "action.anymind/background_guard")
                .setMethodCallHandler(new NativeChannelHandler(this, 2));
        new MethodChannel(messenger, "action.anymind/oem_compat")
                .setMethodCallHandler(new NativeChannelHandler(this, 3));
        new MethodChannel(messenger, "action.anymind/ride_tracking")
                .setMethodCallHandler(new NativeChannelHandler(this, 4));
        new f_2(messenger, "action.anymind/ride_tracking_points")
                .P(new CrashReporter(2));
        new MethodChannel(messenger, "action.anymind/external_nav")
                .setMethodCallHandler(new NativeChannelHandler(this, 5));
        new MethodChannel(messenger, "action.anymind/app_upgrade")
                .setMethodCallHandler(new NativeChannelHandler(this, 6));
    }

            @Override
            public final void onCreate(Bundle savedInstanceState) {
                    // Splash: keep the system splash while the condition is true; a failsafe
                    // flips the condition after 2.5 seconds.
                    int sdk = Build.VERSION.SDK_INT;
                    // The splash controller is chosen by API level and installed before
                    // super.onCreate, with keepOnScreen shared between the session and the delayed
                    // runnable.
                    delegate.ActivityDelegate splashScreen;
                    if (sdk >= Build.VERSION_CODES.S) {
                            splashScreen = new app.splash.SplashScreenController(this);
                    } else {
                            splashScreen = new delegate.ActivityDelegate(this);
                    }
                    splashScreen.install();
                    Ref.BooleanRef keepOnScreen = new Ref.BooleanRef();
                    keepOnScreen.element = true;
                    splashScreen.setSession(new SplashSession(keepOnScreen, 23));
                    new Handler(Looper.getMainLooper()).postDelayed(new SplashRunnable(keepOnScreen, 25), 2500L);
                    super.onCreate(savedInstanceState);
                    // Services are fetched after super.onCreate. When the device has no Wi-Fi
                    // Direct service, p2pManager and p2pChannel both stay null.
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    Object p2pSvc = getSystemService(Context.WIFI_P2P_SERVICE);
                    p2pManager = p2pSvc instanceof WifiP2pManager ? (WifiP2pManager) p2pSvc : null;
                    p2pChannel = p2pManager != null ? p2pManager.initialize(this, getMainLooper(), null) : null;
                    // Register a high-priority PAIRING_REQUEST receiver for the activity's lifetime.
                    if (this.pairingRequestReceiver == null) {
                            this.pairingRequestReceiver = new SystemEventReceiver(this, 0);
                            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
                            // Priority 1000 places this receiver ahead of lower-priority ones in
                            // the ordered pairing broadcast, which handlePairingRequest can abort.
                            filter.setPriority(1000);
                            // From API 33 on, registration goes through registerReceiverCompat;
                            // older versions use the plain call.
                            if (sdk >= 33) {
                                    app.audio.CommonUtils.registerReceiverCompat(this, this.pairingRequestReceiver, filter);
                            } else {
                                    registerReceiver(this.pairingRequestReceiver, filter);
                            }
                    }

                    // Register SCO audio state receiver
                    if (this.scoReceiver != null) return;
                    // The early return above skips only this last step, so a receiver that is
                    // already set is not registered twice.
                    this.scoReceiver = new SystemEventReceiver(this, 2);
                    IntentFilter scoFilter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
                    if (sdk >= 33) {
                            app.audio.CommonUtils.registerReceiverCompat(this, this.scoReceiver, scoFilter);
                    } else {
                            registerReceiver(this.scoReceiver, scoFilter);
                    }
            }

    @Override
    public final void onDestroy() {
        // Mic capture stops before the scope is cancelled. Its release job is launched ATOMIC so
        // that it still runs.
        stopMicCapture();
        CoroutineScopeKt.cancel(scope, null);
        // Each unregister sits in its own try, so one receiver that is already gone does not stop
        // the others from being removed.
        if (scoReceiver != null) { try { unregisterReceiver(scoReceiver); } catch (Exception ignored) {} }
        scoReceiver = null;
        if (p2pReceiver != null) { try { unregisterReceiver(p2pReceiver); } catch (Exception ignored) {} p2pReceiver = null; }
        if (pairingRequestReceiver != null) { try { unregisterReceiver(pairingRequestReceiver); } catch (Exception ignored) {} }
        pairingRequestReceiver = null;
        // Silent, so no error is sent for a pending bond, but its receivers and timeout are still
        // removed.
        failBond("BOND_CANCELLED", "Activity destroyed", true);
        // The station network's callback and process binding go with the activity, and the
        // executors' threads end once the work already queued is done.
        resetNetworkBinding();
        audioExecutor.shutdown();
        ioExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1001 is handled. An empty grantResults array counts as granted,
        // because the loop then finds no denial.
        if (requestCode == 1001) {
            boolean granted = true;
            for (int result : grantResults) { if (result != PackageManager.PERMISSION_GRANTED) { granted = false; break; } }
            if (permissionResult != null) { permissionResult.success(granted); }
            // Cleared after answering, so a later result for the same code finds no callback.
            permissionResult = null;
        }
    }


    /** Route mic + playback between glasses BT SCO and phone speaker. */
    public final void setAudioRoute(String target) {
        // Without an AudioManager nothing changes, not even audioRoute.
        AudioManager am = audioManager;
        if (am == null) return;
        this.audioRoute = target;

        if (kotlin.jvm.internal.Intrinsics.areEqual(target, "glasses")) {
            // SCO is torn down in every branch before the new mode is set, so no leftover SCO link
            // carries into the new route.
            stopScoRouting(am);
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            am.setSpeakerphoneOn(false);
            // The glasses route starts SCO but never picks a communication device. Only the
            // speaker route calls applyCommunicationDevice.
            if (am.isBluetoothScoAvailableOffCall()) {
                am.startBluetoothSco();
            } else {
                Log.w("Anymind", "[ScoRoute] SCO unavailable for glasses");
            }
            return;
        }

        if (kotlin.jvm.internal.Intrinsics.areEqual(target, "speaker")) {
            stopScoRouting(am);
            am.setMode(AudioManager.MODE_IN_COMMUNICATION);
            am.setSpeakerphoneOn(true);
            applyCommunicationDevice(am, "speaker");
            return;
        }

        // Any other target: clear the route and return to normal mode.
        this.audioRoute = null;
        stopScoRouting(am);
        am.setSpeakerphoneOn(false);
        am.setMode(AudioManager.MODE_NORMAL);
        // clearCommunicationDevice exists only from API 31, so older versions rely on the mode and
        // speakerphone calls alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try { am.clearCommunicationDevice(); } catch (Exception ignored) {}
        }
    }

    /** Select the communication device for the given route (API 31+). */
    public static void applyCommunicationDevice(AudioManager am, String route) {
        // Below API 31 the method returns at once, because setCommunicationDevice is not available
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return;
        try {
            AudioDeviceInfo[] outputs = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            AudioDeviceInfo target = null;
            if (route.equals("speaker")) {
                for (AudioDeviceInfo d : outputs) {
                    if (d.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) { target = d; break; }
                }
            } else if (route.equals("glasses")) {
                for (AudioDeviceInfo d : outputs) {
                    if (d.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) { target = d; break; }
                }
                // For glasses SCO is preferred and A2DP is the fallback. Any route other than the
                // two names leaves target null, and nothing is set or logged.
                if (target == null) {
                    for (AudioDeviceInfo d : outputs) {
                        if (d.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) { target = d; break; }
                    }
                }
            }
            if (target != null) {
                // setCommunicationDevice is called inside the log string, so its boolean result is
                // what appears after ok=.
                Log.i("Anymind", "[ScoRoute] setCommunicationDevice route=" + route
                        + " ok=" + am.setCommunicationDevice(target)
                        + " type=" + target.getType()
                        + " name=" + target.getProductName());
            }
        } catch (Exception e) {
            Log.w("Anymind", "[ScoRoute] setCommunicationDevice failed", e);
        }
    }

    /** Force-tear down all SCO routing. Safe to call in any state. */
    public static void stopScoRouting(AudioManager am) {
        try {
            // The SCO flag is cleared only when it is on, but stopBluetoothSco is always called.
            // Any exception is logged instead of thrown.
            if (am.isBluetoothScoOn()) am.setBluetoothScoOn(false);
            am.stopBluetoothSco();
        } catch (Exception e) {
            Log.w("Anymind", "[ScoRoute] teardown failed: " + e);
        }
    }

    /** Pin AudioTrack to the configured output endpoint. */
    public static final void pinPreferredOutput(MainActivity self, AudioTrack track) {
        AudioManager am = self.audioManager;
        // Returns without pinning when there is no AudioManager. The track then keeps whatever
        // routing it already has.
        if (am == null) return;
        String targetRoute = self.audioRoute;
        // A null route is treated as speaker, matching the cleared state that setAudioRoute leaves
        // for unknown targets.
        if (targetRoute == null) targetRoute = "speaker";

        // Speaker: built-in speaker, else earpiece. Glasses: SCO while SCO is on, else A2DP then SCO.
        android.media.AudioDeviceInfo target = null;
        android.media.AudioDeviceInfo[] outputs = am.getDevices(android.media.AudioManager.GET_DEVICES_OUTPUTS);
        if (targetRoute.equals("speaker")) {
            for (android.media.AudioDeviceInfo d : outputs) {
                if (d.getType() == android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) { target = d; break; }
            }
            if (target == null) {
                for (android.media.AudioDeviceInfo d : outputs) {
                    if (d.getType() == android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) { target = d; break; }
                }
            }
        } else if (targetRoute.equals("glasses")) {
            if (am.isBluetoothScoOn()) {
                for (android.media.AudioDeviceInfo d : outputs) {
                    if (d.getType() == android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO) { target = d; break; }
                }
            } else {
                for (android.media.AudioDeviceInfo d : outputs) {
                    if (d.getType() == android.media.AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) { target = d; break; }
                }
                if (target == null) {
                    for (android.media.AudioDeviceInfo d : outputs) {
                        if (d.getType() == android.media.AudioDeviceInfo.TYPE_BLUETOOTH_SCO) { target = d; break; }
                    }
                }
            }
        }

        // setPreferredDevice runs only when a device matched. routed is false both when nothing
        // matched and when the track refused the device, and in either case the track's routing is
        // not changed.
        boolean routed = target != null && track.setPreferredDevice(target);
        Log.i("Anymind", "[OpusPlay] pin route=" + targetRoute
                + " routed=" + routed
                + " scoOn=" + am.isBluetoothScoOn()
                + " device=" + (target != null ? target.getProductName() : null)
                + " type=" + (target != null ? target.getType() : null));
    }

    /** Stop speaker output */
    public final void stopPlayback() {
        // The counter moves before the track is released, so any copy of it read before this call
        // no longer matches.
        playbackGeneration++;
        // stop and release share one try: if stop throws, release is skipped, but speakerTrack is
        // still nulled below.
        try {
            if (speakerTrack != null) { speakerTrack.stop(); }
            if (speakerTrack != null) { speakerTrack.release(); }
        } catch (Exception ignored) {}
        speakerTrack = null;
    }

    /** Stop mic capture and release the recorder and its effects in the background. */
    public final void stopMicCapture() {
        // The fields are copied to locals and nulled before the release job starts, so a new
        // capture can fill them while the old recorder is released in the background.
        micRecording = false;
        micEventSink = null;
        micSessionId = null;
        AudioRecord record = audioRecord;
        AcousticEchoCanceler canceler = echoCanceler;
        NoiseSuppressor suppressor = noiseSuppressor;
        audioRecord = null;
        echoCanceler = null;
        noiseSuppressor = null;
        AudioReleaseTask releaseTask = new AudioReleaseTask(record, canceler, suppressor, null);
        // ATOMIC: the release runs even when onDestroy cancels scope right after this call.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.ATOMIC, releaseTask);
    }

    public static final void connectP2pDevice(MainActivity self, WifiP2pDevice device) {
        // Connects only while fewer than 2 group attempts exist and no connect is in progress.
        // With 2 or more, the pending result is failed. While connecting with fewer, the call does
        // nothing.
        if (self.groupAttempt < 2 && !self.connecting) {
            // connecting is set before connect is called, so a repeat call during the request is
            // ignored.
            self.connecting = true;
            WifiP2pConfig config = new WifiP2pConfig();
            config.deviceAddress = device.deviceAddress;
            // Selects WPS push-button setup and a group-owner intent of 0, the lowest, so the peer
            // is favoured as group owner.
            config.wps.setup = 0;
            config.groupOwnerIntent = 0;
            Log.i("AnymindWiFi", "Connecting to " + device.deviceName);
            WifiP2pManager wifiP2pManager = self.p2pManager;
            // Without a P2P manager, connecting stays true and no connect is sent, so further
            // calls do nothing until cleanupP2p resets it.
            if (wifiP2pManager != null) {
                wifiP2pManager.connect(self.p2pChannel, config, new WifiConnectListener(self, 0));
            }
        } else if (self.groupAttempt >= 2) {
            cancelPendingResult(self);
        }
    }

    /** Fail the pending P2P connect result, if any. */
    public static void cancelPendingResult(MainActivity self) {
        HandlerCallback result = self.p2pConnectResult;
        if (result == null) return;
        // The field is cleared before success is called, so a re-entrant call finds nothing left
        // to answer.
        self.p2pConnectResult = null;
        result.success(Boolean.FALSE);
    }

    /** Full P2P cleanup: receiver, pending connection, group and pending result. */
    public final void cleanupP2p() {
        SystemEventReceiver receiver = this.p2pReceiver;
        if (receiver != null) {
            try { unregisterReceiver(receiver); } catch (Exception ignored) {}
            this.p2pReceiver = null;
        }
        WifiP2pManager.Channel channel = this.p2pChannel;
        if (channel != null) {
            // cancelConnect and removeGroup have separate try blocks, so a failure in one still
            // lets the other run. Both pass null listeners, so nothing waits for their outcome.
            try {
                WifiP2pManager manager = this.p2pManager;
                if (manager != null) { manager.cancelConnect(channel, null); }
            } catch (Exception ignored) {}
            try {
                WifiP2pManager manager = this.p2pManager;
                if (manager != null) { manager.removeGroup(channel, null); }
            } catch (Exception ignored) {}
        }
        HandlerCallback result = p2pConnectResult;
        if (result != null) {
            p2pConnectResult = null;
            // A throw from success is swallowed so the state reset below always runs.
            try { result.success(Boolean.FALSE); } catch (Exception ignored) {}
        }
        // All connection fields and both counters go back to their start values, so the next
        // connect begins again at attempt 0.
        p2pTarget = null;
        connectedP2pDevice = null;
        p2pDeviceAddress = null;
        connecting = false;
        discoveryAttempt = 0;
        groupAttempt = 0;
    }

    /** Clean up network binding resources and process-wide setting */
    public final void resetNetworkBinding() {
        // Removing the timeout first keeps it from firing after the binding it watches is gone.
        timeoutHandler.removeCallbacks(staTimeoutTask);
        StaNetworkCallback callback = networkCallback;
        if (callback != null) {
            try {
                ConnectivityManager currentConnectivity = connectivityManager;
                if (currentConnectivity != null) { currentConnectivity.unregisterNetworkCallback(callback); }
            } catch (Exception ignored) {}
        }
        networkCallback = null;
        boundNetwork = null;
        wifiIpAddress = null;
        gatewayIp = null;
        // Setting networkReleased makes any later resolveGatewayInfo return without answering.
        networkReleased = true;
        try {
            ConnectivityManager cm = connectivityManager;
            // Passing null to bindProcessToNetwork clears the process-wide binding, so new sockets
            // use the default network again.
            if (cm != null) cm.bindProcessToNetwork(null);
        } catch (Exception ignored) {}
    }

    /** Resolve pending result with gateway info (or failure) */
    public final void resolveGatewayInfo(boolean success) {
        // networkReleased makes this method one-shot: the first call sets it, and later calls, as
        // well as calls after resetNetworkBinding, return at once.
        if (networkReleased) return;
        networkReleased = true;
        timeoutHandler.removeCallbacks(staTimeoutTask);
        HandlerCallback callback = pendingNetworkResult;
        // The callback is taken and the field cleared before answering, so the result is sent
        // through this path only once.
        pendingNetworkResult = null;
        if (success) {
            String gateway = gatewayIp;
            // With no known gateway, one is derived from the phone's address by cutting at the
            // last dot: a.b.c.d becomes a.b.c.1. With no address at all, a fixed default is used.
            if (gateway == null) {
                String wifiIp = wifiIpAddress;
                if (wifiIp != null) {
                    // Searching back from the last index finds the same dot as a plain
                    // lastIndexOf. An address without a dot is used whole with ".1" added.
                    int lastDot = wifiIp.lastIndexOf(".", wifiIp.length() - 1);
                    String prefix = lastDot != -1 ? wifiIp.substring(0, lastDot) : wifiIp;
                    gateway = prefix + ".1";
                }
                if (gateway == null) gateway = "192.168.31.1";
            }
            if (callback != null) {
                String phoneIp = wifiIpAddress;
                // phoneIp falls back to the gateway when the phone's own address is unknown. The
                // answer is a map with the keys ip and phoneIp, while failure answers Boolean
                // false.
                if (phoneIp == null) phoneIp = gateway;
                callback.success(kotlin.collections.MapsKt.mapOf(kotlin.TuplesKt.to("ip", gateway), kotlin.TuplesKt.to("phoneIp", phoneIp)));
            }
        } else {
            if (callback != null) {
                callback.success(Boolean.FALSE);
            }
        }
    }

    public final void startP2pDiscovery() {
        // Any old group and pending connect are dropped first, and the peer fields are cleared so
        // a stale peer is not reused after discovery.
        try {
            if (p2pManager != null) {
                p2pManager.removeGroup(p2pChannel, new P2pActionCallback());
            }
            if (p2pChannel != null && p2pManager != null) {
                p2pManager.cancelConnect(p2pChannel, null);
            }
        } catch (Exception ignored) {}
        p2pDeviceAddress = null;
        connectedP2pDevice = null;
        // discoveryAttempt is shown 1-based in the log and is not changed here.
        Log.i("AnymindWiFi", "Starting P2P peer discovery (attempt " + (discoveryAttempt + 1) + ")");
        if (p2pManager != null) {
            p2pManager.discoverPeers(p2pChannel, new WifiConnectListener(this, 1));
        }
    }

    /** Start bonding with the given address; the result is reported through failBond or the bond receivers. */
    public final void startBond(String address, boolean leTransport, HandlerCallback result) {
        // Clearing rejectPairing and this address's cancelled mark keeps handlePairingRequest from
        // refusing this bond's own request.
        rejectPairing = false;
        cancelledAddresses.remove(address);
        Runnable timeout = this.bondTimeout;
        if (timeout != null) {
            mainHandler.removeCallbacks(timeout);
        }
        this.bondTimeout = null;
        BondStateReceiver stateReceiver = bondStateReceiver;
        if (stateReceiver != null) {
            try { unregisterReceiver(stateReceiver); } catch (Exception ignored) {}
        }
        bondStateReceiver = null;
        BondStateReceiver previousPairing = pairingReceiver;
        if (previousPairing != null) {
            try { unregisterReceiver(previousPairing); } catch (Exception ignored) {}
        }
        pairingReceiver = null;
        // A previous caller still waiting is answered with BOND_CANCELLED, after its timeout and
        // receivers were already removed above.
        HandlerCallback previousResult = bondResult;
        if (previousResult != null) {
            previousResult.error("BOND_CANCELLED", "Replaced by new request", null);
        }
        bondResult = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // When there is no Bluetooth adapter, the old request is already torn down and only the
        // new caller gets BOND_ERROR. No receivers or timeout are left behind.
        if (adapter == null) {
            result.error("BOND_ERROR", "Bluetooth not supported", null);
            return;
        }
        bondResult = result;
        bondTargetAddress = address;
        bondStateReceiver = new BondStateReceiver(this, address, 0);
        IntentFilter bondFilter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
        // Both receivers and the 90-second timeout are in place before createBond runs, so no bond
        // broadcast can arrive before they are registered.
        registerReceiver(bondStateReceiver, bondFilter);
        // This request-scoped pairing receiver, also at priority 1000, runs in addition to the one
        // onCreate keeps for the activity's lifetime.
        BondStateReceiver pairingRequest = new BondStateReceiver(this, address, 1);
        pairingReceiver = pairingRequest;
        IntentFilter pairingFilter = new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST");
        pairingFilter.setPriority(1000);
        if (Build.VERSION.SDK_INT >= 33) {
            app.audio.CommonUtils.registerReceiverCompat(this, pairingRequest, pairingFilter);
        } else {
            registerReceiver(pairingRequest, pairingFilter);
        }
        P2pStateRunnable timeoutTask = new P2pStateRunnable(this, 2);
        this.bondTimeout = timeoutTask;
        mainHandler.postDelayed(timeoutTask, 90000L);
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            boolean started;
            if (leTransport) {
                // createBond(int transport) is hidden; 2 selects the LE transport.
                started = (Boolean) BluetoothDevice.class.getMethod("createBond", int.class).invoke(device, 2);
            } else {
                started = device.createBond();
            }
            // A false return from createBond fails the request at once with BOND_FAILED. Otherwise
            // the receivers or the timeout settle it.
            if (!started) {
                failBond("BOND_FAILED", "createBond returned false (already bonded?)", false);
            }
        } catch (Exception e) {
            String message = e.getMessage();
            failBond("BOND_ERROR", message == null ? "Unknown error" : message, false);
        }
    }

    /** Clear the pending bond request; reports the error unless silent. */
    public final void failBond(String code, String message, boolean silent) {
        // The timeout and receivers are always removed and bondResult is always cleared; silent
        // only skips the error call.
        Runnable timeout = this.bondTimeout;
        if (timeout != null) {
            mainHandler.removeCallbacks(timeout);
        }
        this.bondTimeout = null;
        if (!silent) {
            HandlerCallback result = bondResult;
            if (result != null) {
                result.error(code, message, null);
            }
        }
        bondResult = null;
        BondStateReceiver stateReceiver = bondStateReceiver;
        if (stateReceiver != null) {
            try { unregisterReceiver(stateReceiver); } catch (Exception ignored) {}
        }
        bondStateReceiver = null;
        BondStateReceiver pairing = pairingReceiver;
        if (pairing != null) {
            try { unregisterReceiver(pairing); } catch (Exception ignored) {}
        }
        pairingReceiver = null;
        bondTargetAddress = null;
    }

    /**
     * Handle a pairing request: reject cancelled devices, auto-confirm the bond target.
     * Returns false when the request is left to other receivers.
     */
    public static final boolean handlePairingRequest(MainActivity self, BroadcastReceiver receiver, Intent intent,
            BluetoothDevice device, String source) {
        String address = device.getAddress();
        int variant = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", -1);
        // Cancelled addresses and the rejectPairing flag come first: those requests are aborted
        // and refused whatever their variant.
        if (!self.cancelledAddresses.contains(address) && !self.rejectPairing) {
            // Other devices, and target requests with a variant other than 2 or 3, return false
            // and leave the broadcast untouched for other receivers.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(address, self.bondTargetAddress) || variant != 3 && variant != 2) {
                return false;
            }
            // abortBroadcast stops lower-priority receivers of this ordered broadcast from seeing
            // the request, so it is aborted before confirming.
            receiver.abortBroadcast();
            try {
                device.setPairingConfirmation(true);
                Log.d("PairingReq", source + ": auto-confirmed variant=" + variant + " for " + address);
            } catch (Exception e) {
                Log.w("PairingReq", source + ": auto-confirm failed: " + e.getMessage());
            }
        } else {
            receiver.abortBroadcast();
            try {
                device.setPairingConfirmation(false);
            } catch (Exception ignored) {}
            Log.d("PairingReq", source + ": rejected cancelled " + address);
        }
        // true means this call took the request, either by confirming it or by refusing it.
        return true;
    }


    /** Quick speaker test — play PCM via AudioTrack and return */
    public static final void playSpeakerTest(MainActivity self, byte[] pcmData, int sampleRate) throws InterruptedException {
        // Blocks the calling thread for the write time plus up to about 5.1 seconds of waiting,
        // and returns only after the track is released.
        int minBuf = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(sampleRate)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build())
                .setTransferMode(AudioTrack.MODE_STREAM)
                .setBufferSizeInBytes(Math.max(minBuf * 2, 8192))
                .build();

        try {
            AudioManager am = self.audioManager;
            AudioDeviceInfo device = null;
            // The test always targets the built-in speaker and ignores audioRoute.
            if (am != null) {
                AudioDeviceInfo[] outputs = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
                if (outputs != null) {
                    for (AudioDeviceInfo candidate : outputs) {
                        if (candidate.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                            device = candidate;
                            break;
                        }
                    }
                }
            }
            boolean routed = device != null && track.setPreferredDevice(device);
            Log.i("Anymind", "[SpeakerTest] play " + pcmData.length + "B @" + sampleRate + "Hz routed=" + routed + " speaker=" + (device != null ? device.getProductName() : null));
            track.play();
            int offset = 0;
            // Blocking writes loop until every byte is taken. A zero or negative return ends the
            // loop early, and offset then counts only the bytes written.
            while (offset < pcmData.length) {
                int written = track.write(pcmData, offset, pcmData.length - offset, AudioTrack.WRITE_BLOCKING);
                if (written <= 0) break;
                offset += written;
            }
            // Mono 16-bit PCM uses 2 bytes per frame, so 48,000 bytes give 24,000 frames, which is
            // one second at 24 kHz.
            int totalFrames = offset / 2;
            long deadline = System.currentTimeMillis() + 5000;
            // Polls every 20 ms until the play head reaches the last written frame or 5 seconds
            // pass, then sleeps 100 ms more before stopping.
            while (track.getPlaybackHeadPosition() < totalFrames && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
            }
            Thread.sleep(100);
        } finally {
            // A throw from stop is ignored so that release still runs.
            try { track.stop(); } catch (Exception ignored) {}
            track.release();
        }
    }

    public final void startAacEncoder(String outputPath) throws IOException {
        // Configures 16 kHz mono AAC-LC at 32 kbit/s, with up to 8192 bytes per input buffer,
        // writing into an MPEG-4 container at outputPath.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1);
        format.setInteger("bitrate", 32000);
        int aacProfile = 2; // AACObjectLC
        format.setInteger("aac-profile", aacProfile);
        format.setInteger("max-input-size", 8192);
        format.setInteger("bitrate-mode", 1);
        aacEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        aacEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        aacEncoder.start();
        // The muxer is created but not started here. Its track is added only once the encoder has
        // produced a frame.
        aacMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // These fields are reset for each recording. audioTrackIndex stays -1 and muxerStarted
        // false until drainEncoder or finishAacEncoding sees the first encoded frame.
        audioTrackIndex = -1;
        muxerStarted = false;
        encodedTimeUs = 0L;
        aacOutputPath = outputPath;
        pendingPcm = new byte[0];
    }

            /** Feed PCM chunk to MediaCodec encoder and drain output to MediaMuxer */
            public final void feedEncoder(byte[] pcmChunk) {
                    MediaCodec encoder = aacEncoder;
                    // Does nothing until startAacEncoder has set aacEncoder, and also after
                    // finishAacEncoding has cleared it.
                    if (encoder == null) return;
                    // Draining first hands finished output back to the codec before new input is
                    // requested.
                    drainEncoder(encoder);
                    // 补上上一次 tail 的残留
                    byte[] input = pcmChunk;
                    byte[] leftover = pendingPcm;
                    if (leftover.length != 0) {
                            byte[] merged = new byte[leftover.length + pcmChunk.length];
                            System.arraycopy(leftover, 0, merged, 0, leftover.length);
                            System.arraycopy(pcmChunk, 0, merged, leftover.length, pcmChunk.length);
                            pendingPcm = new byte[0];
                            input = merged;
                    }
                    int offset = 0;
                    while (offset < input.length) {
                            // Waits up to 5 ms for an input buffer before keeping the remaining
                            // bytes for the next call.
                            int inputIndex = encoder.dequeueInputBuffer(5000L);
                            if (inputIndex < 0) {
                                    // 编码器忙，把没编掉的部分缓存起来
                                    pendingPcm = Arrays.copyOfRange(input, offset, input.length);
                                    return;
                            }
                            ByteBuffer inputBuf = encoder.getInputBuffer(inputIndex);
                            inputBuf.clear();
                            // Each buffer takes as much as fits: with capacity 8192, a 20,000-byte
                            // input is queued as 8192, 8192 and 3616 bytes.
                            int chunkLen = Math.min(input.length - offset, inputBuf.capacity());
                            inputBuf.put(input, offset, chunkLen);
                            encoder.queueInputBuffer(inputIndex, 0, chunkLen, encodedTimeUs, 0);
                            // Timestamps follow the bytes queued: 8192 bytes at 32,000 bytes per
                            // second move the time on by 256,000 µs.
                            encodedTimeUs += (chunkLen * 1_000_000L) / 32000L;
                            offset += chunkLen;
                    }
                    // A second drain writes whatever output this chunk has already produced.
                    drainEncoder(encoder);
            }

    public final void drainEncoder(MediaCodec encoder) {
        MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();

            // Waits 1 ms for the first output, then polls with no wait. Any negative index,
            // including format-changed, ends the loop.
            int idx = encoder.dequeueOutputBuffer(outInfo, 1000L);
            while (idx >= 0) {
                    ByteBuffer outBuf = encoder.getOutputBuffer(idx);
                    // Codec-config buffers are released without being written; the muxer takes its
                    // setup from getOutputFormat instead.
                    if ((outInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            encoder.releaseOutputBuffer(idx, false);
                            idx = encoder.dequeueOutputBuffer(outInfo, 0L);
                    } else {
                            if (outInfo.size > 0) {
                                    MediaMuxer muxer = aacMuxer;
                                    if (muxer != null) {
                                            // The track is added and the muxer started on the
                                            // first non-empty frame, using the encoder's current
                                            // output format.
                                            if (!muxerStarted) {
                                                    audioTrackIndex = muxer.addTrack(encoder.getOutputFormat());
                                                    aacMuxer.start();
                                                    muxerStarted = true;
                                            }
                                            outBuf.position(outInfo.offset);
                                            outBuf.limit(outInfo.offset + outInfo.size);
                                            // Without a muxer frames are dropped, but every buffer
                                            // is still released back to the codec.
                                            aacMuxer.writeSampleData(audioTrackIndex, outBuf, outInfo);
                                    }
                            }
                            encoder.releaseOutputBuffer(idx, false);
                            idx = encoder.dequeueOutputBuffer(outInfo, 0L);
                    }
            }
    }

    public final String finishAacEncoding() {
        MediaCodec encoder = aacEncoder;
        if (encoder != null) {
            // 先把残留刷进去
            byte[] leftover = pendingPcm;
            // pendingPcm is cleared before feeding so feedEncoder does not prepend it a second
            // time. Anything feedEncoder still could not queue is thrown away by the second clear.
            if (leftover.length != 0) {
                pendingPcm = new byte[0];
                feedEncoder(leftover);
                pendingPcm = new byte[0];
            }
            // End-of-stream is queued only if an input buffer frees up within 10 ms.
            int idx = encoder.dequeueInputBuffer(10000L);
            if (idx >= 0) {
                encoder.queueInputBuffer(idx, 0, 0, encodedTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();
            // The first wait is 50 ms to let the encoder flush. Later waits are 10 ms, and the
            // loop ends at the first negative index. An encoder that has given no frame yet first
            // announces its output format, so that is waited past once.
            int outIdx = encoder.dequeueOutputBuffer(outInfo, 50000L);
            if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) outIdx = encoder.dequeueOutputBuffer(outInfo, 50000L);
            while (outIdx >= 0) {
                    // Config buffers (flag 2) are released without being written. The track is
                    // added here when no frame came before the flush, as in drainEncoder.
                    if ((outInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && outInfo.size > 0 && this.aacMuxer != null) {
                            if (!this.muxerStarted) {
                                    this.audioTrackIndex = aacMuxer.addTrack(encoder.getOutputFormat());
                                    aacMuxer.start();
                                    this.muxerStarted = true;
                            }
                            ByteBuffer outBuf = encoder.getOutputBuffer(outIdx);
                            outBuf.position(outInfo.offset);
                            outBuf.limit(outInfo.offset + outInfo.size);
                            aacMuxer.writeSampleData(this.audioTrackIndex, outBuf, outInfo);
                    }
                    encoder.releaseOutputBuffer(outIdx, false);
                    outIdx = encoder.dequeueOutputBuffer(outInfo, 10000L);
            }
            // aacEncoder is nulled before stop, so feedEncoder returns early from this point on.
            this.aacEncoder = null;
            encoder.stop();
            encoder.release();
            // The muxer is stopped only if it was started, because stopping an unstarted muxer
            // throws. It is released in both cases.
            if (this.muxerStarted && this.aacMuxer != null) {
                    aacMuxer.stop();
            }
            if (this.aacMuxer != null) {
                    aacMuxer.release();
            }
            this.aacMuxer = null;
            this.muxerStarted = false;
            File outFile = this.aacOutputPath != null ? new File(this.aacOutputPath) : null;
            // Returns the path only for an existing, non-empty file. Otherwise the file is deleted
            // and null is returned, and null also comes back when no encoder was running.
            if (outFile != null && outFile.exists() && outFile.length() > 0L) {
                    return this.aacOutputPath;
            }
            String stale = this.aacOutputPath;
            if (stale != null) {
                    new File(stale).delete();
            }
        }
        return null;
    }

    /** Transcode WAV file to AAC/M4A */
    public static String transcodeWavToAac(String wavPath, String aacPath) throws IOException {
        // Takes the input as a 44-byte WAV header followed by PCM that is timed as 16 kHz mono
        // 16-bit. The header is skipped and never parsed.
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        boolean started = false;
        FileInputStream fis = null;
        try {
            File wavFile = new File(wavPath);
            if (!wavFile.exists()) return null;
            // dataLen only serves to reject files of 44 bytes or less.
            int dataLen = (int) (wavFile.length() - 44);
            if (dataLen <= 0) return null;
            MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1);
            format.setInteger("bitrate", 32000);
            format.setInteger("aac-profile", 2);
            format.setInteger("max-input-size", 8192);
            format.setInteger("bitrate-mode", 1);
            encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(aacPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int track = -1;
            long ptsUs = 0L;
            fis = new FileInputStream(wavFile);
            fis.skip(44L);
            byte[] pcmBuf = new byte[8192];
            boolean eos = false;
            boolean outEos = false;
            MediaCodec.BufferInfo outInfo = new MediaCodec.BufferInfo();
            while (!outEos) {
                // Feed input
                int idx = eos ? -1 : encoder.dequeueInputBuffer(10000);
                if (idx >= 0) {
                    ByteBuffer inBuf = encoder.getInputBuffer(idx);
                    int read = fis.read(pcmBuf);
                    if (read > 0) {
                        inBuf.clear();
                        inBuf.put(pcmBuf, 0, read);
                        encoder.queueInputBuffer(idx, 0, read, ptsUs, 0);
                        // A 4,000-byte read moves ptsUs on by 125,000 µs.
                        ptsUs += (read * 1_000_000L) / 32000;
                    } else {
                        // A read of 0 or less means the file is exhausted. End-of-stream is
                        // queued, and the loop drains until the encoder gives it back.
                        encoder.queueInputBuffer(idx, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        eos = true;
                    }
                }
                // Drain output
                int outIdx = encoder.dequeueOutputBuffer(outInfo, 10000);
                while (outIdx >= 0) {
                    ByteBuffer outBuf = encoder.getOutputBuffer(outIdx);
                    int muxFlags = outInfo.flags;
                    if ((muxFlags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        encoder.releaseOutputBuffer(outIdx, false);
                        outIdx = encoder.dequeueOutputBuffer(outInfo, 0);
                        continue;
                    }
                    if (outInfo.size > 0) {
                        if (!started) {
                            // The track is added on the first non-empty sample. If no sample ever
                            // comes, the muxer is never started, and finally only releases it.
                            track = muxer.addTrack(encoder.getOutputFormat());
                            muxer.start();
                            started = true;
                        }
                        outBuf.position(outInfo.offset);
                        outBuf.limit(outInfo.offset + outInfo.size);
                        muxer.writeSampleData(track, outBuf, outInfo);
                    }
                    // The END_OF_STREAM flag on an output buffer ends the outer loop after this
                    // inner drain.
                    if ((muxFlags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) outEos = true;
                    encoder.releaseOutputBuffer(outIdx, false);
                    outIdx = encoder.dequeueOutputBuffer(outInfo, 0);
                }
            }
            return new File(aacPath).exists() ? aacPath : null;
        } catch (Exception e) {
            Log.e("Anymind", "WAV→AAC transcode error", e);
            // On any failure a partial output file is deleted and null is returned.
            new File(aacPath).delete();
            return null;
        } finally {
            // Cleanup runs on every path, and an IOException from close can still leave this
            // method.
            if (fis != null) fis.close();
            if (encoder != null) { encoder.stop(); encoder.release(); }
            if (muxer != null) { if (started) muxer.stop(); muxer.release(); }
        }
    }

    /**
     * Extract a 120-bin peak-amplitude waveform (values in [0, 1]) from an AAC/M4A file.
     * Decodes the first audio track with MediaExtractor + MediaCodec into a temporary
     * 16-bit PCM file, then computes per-window peak amplitudes.
     */
    public static final double[] extractAacWaveform(MainActivity self, String aacPath) {
        // Returns null for a missing file, a file with no audio track, or any exception. A decode
        // that yields no bytes gives 120 zeros.
        if (!new File(aacPath).exists()) return null;
        MediaExtractor extractor = null;
        MediaCodec decoder = null;
        FileOutputStream pcmFos = null;
        File tempPcm = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(aacPath);
            int audioTrack = -1;
            MediaFormat trackFmt = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat fmt = extractor.getTrackFormat(i);
                String mime = fmt.getString(MediaFormat.KEY_MIME);
                // A null MIME is treated as empty so it never matches "audio/".
                if ((mime != null ? mime : "").startsWith("audio/")) {
                    audioTrack = i;
                    trackFmt = fmt;
                    break;
                }
            }
            if (audioTrack < 0 || trackFmt == null) return null;
            extractor.selectTrack(audioTrack);

            String mime = trackFmt.getString(MediaFormat.KEY_MIME);
            decoder = MediaCodec.createDecoderByType(mime);
            decoder.configure(trackFmt, null, null, 0);
            decoder.start();

            // Decoded PCM goes to a temp file in the cache directory rather than into memory, and
            // finally deletes it on every path.
            tempPcm = File.createTempFile("anymind_wf_", ".pcm", self.getCacheDir());
            pcmFos = new FileOutputStream(tempPcm);

            MediaCodec.BufferInfo bufInfo = new MediaCodec.BufferInfo();
            boolean inputEos = false, outputEos = false;

            while (!outputEos) {
                if (!inputEos) {
                    int idx = decoder.dequeueInputBuffer(10000);
                    if (idx >= 0) {
                        ByteBuffer inBuf = decoder.getInputBuffer(idx);
                        int read = extractor.readSampleData(inBuf, 0);
                        if (read < 0) {
                            decoder.queueInputBuffer(idx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputEos = true;
                        } else {
                            decoder.queueInputBuffer(idx, 0, read, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIdx = decoder.dequeueOutputBuffer(bufInfo, 10000);
                // Once input is at its end, a TRY_AGAIN_LATER after a 10 ms wait ends the loop
                // even without an end-of-stream flag on the output.
                if (outIdx != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // ignored
                    } else if (outIdx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // ignored
                    } else if (outIdx >= 0) {
                        ByteBuffer outBuf = decoder.getOutputBuffer(outIdx);
                        byte[] chunk = new byte[bufInfo.size];
                        outBuf.position(bufInfo.offset);
                        outBuf.limit(bufInfo.offset + bufInfo.size);
                        outBuf.get(chunk);
                        pcmFos.write(chunk);
                        decoder.releaseOutputBuffer(outIdx, false);
                        if ((bufInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) outputEos = true;
                    }
                } else if (inputEos) {
                    outputEos = true;
                }
            }
            // The stream, decoder and extractor are nulled after release so finally does not
            // release them twice.
            pcmFos.close();
            pcmFos = null;
            decoder.stop(); decoder.release(); decoder = null;
            extractor.release(); extractor = null;

            // Bin PCM data into 120 peak-amplitude values
            double[] bins = new double[120];
            for (int i = 0; i < 120; i++) bins[i] = 0.0;
            RandomAccessFile raf = new RandomAccessFile(tempPcm, "r");
            long totalBytes = raf.length();

            // A decode with no bytes gives all-zero bins rather than null.
            if (totalBytes <= 0) { raf.close(); return bins; }
            int maxChunk = (int) (totalBytes / 120);
            // totalBytes / 120 is the even share per bin; for example, 960,000 bytes gives 8,000.
            // chunkSize is that share clamped to 1024..65536 and made even, so a chunk holds whole
            // samples.
            int chunkSize = PlatformUtils.coerceInRange(maxChunk, 1024, 65536) & ~1;
            byte[] buf = new byte[chunkSize];

            // Each bin reads one chunk from its own even-numbered start, bin / 120 of the way into
            // the file, so the bins span the whole clip.
            for (int bin = 0; bin < 120; bin++) {
                // The long product bin * totalBytes cannot overflow int. For a 50,000-byte file,
                // bin 7 starts at byte 2,916, and the chunk is raised to 1,024 bytes, so
                // neighbouring bins overlap.
                raf.seek((bin * totalBytes / 120) & ~1L);
                int readLen = raf.read(buf);
                // A read at or past the end ends the loop, and the remaining bins stay 0.
                if (readLen <= 0) break;
                double peak = 0.0;
                // The readLen - 1 bound skips an odd trailing byte, so every sample read has both
                // of its bytes.
                for (int i = 0; i < readLen - 1; i += 2) {
                    // Little-endian PCM 16-bit
                    short sample = (short) ((buf[i + 1] << 8) | (buf[i] & 0xFF));
                    // Dividing by 32768 maps -32768 to 1.0 and 32767 to just under 1.0.
                    double amp = Math.abs(sample / 32768.0);
                    if (amp > peak) peak = amp;
                }
                peak = Math.min(1.0, Math.max(0.0, peak));
                bins[bin] = peak;
            }
            raf.close();
            Log.d("Anymind", "[Waveform] AAC decoded: " + totalBytes + " PCM bytes → 120 bins");
            return bins;
        } catch (Exception e) {
            Log.e("Anymind", "extractAacWaveform failed", e);
            return null;
        } finally {
            if (pcmFos != null) try { pcmFos.close(); } catch (Exception ignored) {}
            if (decoder != null) { decoder.stop(); decoder.release(); }
            if (extractor != null) extractor.release();
            // The temp PCM file is removed on success and on failure alike.
            if (tempPcm != null) tempPcm.delete();
        }
    }

}
