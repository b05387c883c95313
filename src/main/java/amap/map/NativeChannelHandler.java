/*
 * Answers method calls from MainActivity's platform channels, choosing a group of methods by the
 * kind fixed at construction. Each group reads its arguments from the call, acts on state the
 * activity holds (navigation engine, crash-report files, services, audio track and encoder, bond
 * and Wi-Fi fields) and replies through the callback. Quick calls reply at once. Blocking audio
 * and file work runs on the activity's executors and replies later on the main thread. Bond, P2P
 * and station connects park the callback in an activity field, where a receiver or a timeout
 * answers it. Unknown kinds and methods reply notImplemented.
 */
package amap.map;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.util.Log;

import app.audio.CommonUtils;
import app.bridge.DispatchTask;
import app.bridge.HandlerCallback;
import app.platform.PlatformUtils;

import callbacks.StatusCallback;

import calls.MethodCall;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.NaviPoi;
import com.evdavel.gls.AudioRecordingService;
import com.evdavel.gls.BackgroundGuardService;
import com.evdavel.gls.MainActivity;
import com.evdavel.gls.NativeCrashHandler;
import com.evdavel.gls.RideTrackingService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import messaging.MethodCallHandler;

/**
 * Method handler of MainActivity's channels, one kind per channel: 0 amap_navi, 1 crash_report,
 * 2 background_guard, 3 oem_compat, 4 ride_tracking, 10 audio, 11 ble_permissions,
 * 12 device_control, 13 ble_bond, 14 wifi. Kinds 5 (external_nav), 6 (app_upgrade), 7 (amap),
 * 8 (theme) and 9 (album) have no methods.
 */
public final class NativeChannelHandler implements MethodCallHandler {
    /**
     * The handler keeps no mutable state of its own; everything that later receivers and tasks
     * read or answer lives on this activity.
     */
    public final MainActivity activity;
    /**
     * Fixed per channel; selects the method group in onMethodCall.
     */
    public final int kind;

    public NativeChannelHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onMethodCall(MethodCall call, HandlerCallback result) {
        // A kind outside the listed cases, such as 7, replies notImplemented to every method.
        switch (kind) {
            case 0: navi(call, result); break;
            case 1: crashReport(call, result); break;
            case 2: backgroundGuard(call, result); break;
            case 3: oemCompat(call, result); break;
            case 4: rideTracking(call, result); break;
            case 10: audio(call, result); break;
            case 11: blePermissions(call, result); break;
            case 12: deviceControl(call, result); break;
            case 13: bleBond(call, result); break;
            case 14: wifi(call, result); break;
            default: result.notImplemented(); break;
        }
    }

    // ---- kind 0: navigation ----
    private void navi(MethodCall call, HandlerCallback result) {
        // The first switch screens the method names, so an unknown name gets notImplemented even
        // before initNavi, and only known names can see NAVI_NOT_INITIALIZED.
        switch (call.method) {
            case "initNavi":
                // The outcome also arrives as the "init" event.
                NaviBridge.initNavi(activity);
                // The reply carries the flag as it stands when initNavi returns.
                result.success(NaviBridge.initialized);
                return;
            case "calculateWalkRoute": case "calculateRideRoute": case "calculateEleBikeRoute":
            case "calculateDriveRoute": case "startNavi": case "stopNavi":
                break;
            default:
                result.notImplemented();
                return;
        }
        // Read once, so the null check and every call below use the same engine instance.
        AMapNavi navi = NaviBridge.navi;
        if (navi == null) {
            result.error("NAVI_NOT_INITIALIZED", "initNavi has not succeeded", null);
            return;
        }
        switch (call.method) {
            case "calculateWalkRoute":
            case "calculateRideRoute":
            case "calculateEleBikeRoute":
            case "calculateDriveRoute": {
                // Points are {lat, lng} maps: from (absent: the last fix), to, wayPoints (optional
                // list). The route itself arrives as routeSuccess / routeFailure.
                NaviPoi from = naviPoi(call.argument("from")), to = naviPoi(call.argument("to"));
                List<NaviPoi> ways = new ArrayList<>();
                // An absent wayPoints leaves ways empty; each element goes through naviPoi, so a
                // malformed entry becomes a poi without a coordinate rather than an exception.
                List<?> wayPoints = call.argument("wayPoints");
                if (wayPoints != null) {
                    for (Object point : wayPoints) ways.add(naviPoi(point));
                }
                // Walk, ride and e-bike share the SINGLE strategy; the drive call takes its points
                // in a different order (from, to, ways) and an int strategy of 0.
                TravelStrategy single = TravelStrategy.SINGLE;
                switch (call.method) {
                    case "calculateWalkRoute": result.success(navi.calculateWalkRoute(from, ways, to, single)); break;
                    case "calculateRideRoute": result.success(navi.calculateRideRoute(from, ways, to, single)); break;
                    case "calculateEleBikeRoute": result.success(navi.calculateEleBikeRoute(from, ways, to, single)); break;
                    // Only calculateDriveRoute reaches this default, since the enclosing case
                    // admits just the four route names.
                    default: result.success(navi.calculateDriveRoute(from, to, ways, 0)); break;
                }
                break;
            }
            case "startNavi":
                // NaviType GPS 1, EMULATOR 2.
                result.success(navi.startNavi(Boolean.TRUE.equals(call.argument("emulator")) ? 2 : 1));
                // Any emulator value other than Boolean true, including absent, starts GPS
                // navigation.
                break;
            // Only stopNavi can reach here, because the first switch lets no other name through.
            default: // stopNavi
                navi.stopNavi();
                result.success(null);
                break;
        }
    }

    /** A {lat, lng} map as a NaviPoi; null stays null, anything else has no coordinate (invalid). */
    private static NaviPoi naviPoi(Object point) {
        if (point == null) return null;
        // Example: {lat: 30.5, lng: 114.3} gives a poi at that LatLng; {lat: "30.5", lng: 114.3}
        // or a plain list gives a poi whose coordinate is null.
        Object lat = point instanceof Map ? ((Map<?, ?>) point).get("lat") : null;
        Object lng = point instanceof Map ? ((Map<?, ?>) point).get("lng") : null;
        return new NaviPoi(null, lat instanceof Number && lng instanceof Number
                ? new LatLng(((Number) lat).doubleValue(), ((Number) lng).doubleValue()) : null, null);
    }

    // ---- kind 1: crash reports ----
    private void crashReport(MethodCall call, HandlerCallback result) {
        // The application context outlives the activity, and it is stored in
        // CrashReporter.appContext below.
        Context context = activity.getApplicationContext();
        // Pending reports are files named eventId.json in this folder; listPending and
        // deletePending both depend on that naming.
        File pendingDir = new File(context.getFilesDir(), "crash_pending");
        switch (call.method) {
            case "install": {
                CrashReporter.appContext = context;
                String logPath = call.argument("logPath");
                // A null logPath keeps whatever path was set before.
                if (logPath != null) CrashReporter.logPath = logPath;
                // The Java handler goes in front of the previous default handler, once per process.
                if (!CrashReporter.reporting) {
                    CrashReporter.reporting = true;
                    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
                }
                String arch = call.argument("arch");
                boolean nativeInstalled;
                try {
                    // An absent arch falls back to the device's most preferred ABI.
                    NativeCrashHandler.install(context, arch != null ? arch : Build.SUPPORTED_ABIS[0]);
                    // installed is read after install returns, so a call that returns without
                    // throwing can still report false.
                    nativeInstalled = NativeCrashHandler.installed;
                } catch (Throwable t) {
                    // Without libcrashcatch only Java crashes are reported.
                    Log.w("NativeCrashHandler", "install failed: " + t);
                    nativeInstalled = false;
                }
                result.success(nativeInstalled);
                break;
            }
            case "setUserId": {
                Object userId = call.argument("userId");
                // Mode 0 is MODE_PRIVATE; apply writes in the background, so the reply does not
                // wait for the disk.
                SharedPreferences.Editor editor = context.getSharedPreferences("crash_reporter", 0).edit();
                (userId == null ? editor.remove("user_id") : editor.putString("user_id", String.valueOf(userId))).apply();
                result.success(null);
                break;
            }
            case "listPending": {
                List<Map<String, Object>> reports = new ArrayList<>();
                // listFiles returns null while the folder does not exist, which yields an empty
                // list.
                File[] files = pendingDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String name = file.getName();
                        // Files without the .json suffix are skipped, so they never appear as
                        // reports.
                        if (!name.endsWith(".json")) continue;
                        Map<String, Object> report = new LinkedHashMap<>();
                        // The suffix is 5 characters, so "a1b2.json" gives eventId "a1b2".
                        report.put("eventId", name.substring(0, name.length() - 5));
                        // Each report file is read whole into memory and sent as text.
                        report.put("json", FilesKt.readText(file, Charsets.UTF_8));
                        reports.add(report);
                    }
                }
                result.success(reports);
                break;
            }
            case "deletePending": {
                String eventId = call.argument("eventId");
                // Replies false for a missing eventId or a file that could not be deleted,
                // including one that is already gone.
                result.success(eventId != null && new File(pendingDir, eventId + ".json").delete());
                break;
            }
            case "triggerCrash":
                // If this call brings the process down, the success reply is never sent.
                NativeCrashHandler.triggerCrash();
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    // ---- kind 2: background guard ----
    private void backgroundGuard(MethodCall call, HandlerCallback result) {
        // running is read when the call arrives, so isRunning reports the service flag at that
        // moment.
        serviceCall(call, result, BackgroundGuardService.class,
                "com.zlimo.anymind.action.GUARD_STOP", BackgroundGuardService.running);
    }

    // ---- kind 3: OEM compatibility ----
    private void oemCompat(MethodCall call, HandlerCallback result) {
        switch (call.method) {
            case "getOemName":
                result.success(PlatformUtils.getOemName());
                break;
            case "openSettings": {
                // Each screen is {package, class} or {action}; the first one that opens wins.
                List<Map<String, String>> screens = call.argument("screens");
                // Building all intents before starting any lets startAnyActivity try them in list
                // order; an absent screens list passes an empty array.
                List<Intent> intents = new ArrayList<>();
                if (screens != null) {
                    // A screen with an action uses it and ignores package and class; otherwise an
                    // explicit component intent is built.
                    for (Map<String, String> screen : screens) {
                        String action = screen.get("action");
                        intents.add(action != null ? new Intent(action)
                                : PlatformUtils.createComponentIntent(screen.get("package"), screen.get("class")));
                    }
                }
                result.success(PlatformUtils.startAnyActivity(activity, intents.toArray(new Intent[0])));
                break;
            }
            default:
                result.notImplemented();
                break;
        }
    }

    // ---- kind 4: ride tracking ----
    private void rideTracking(MethodCall call, HandlerCallback result) {
        serviceCall(call, result, RideTrackingService.class,
                "com.zlimo.anymind.action.RIDE_TRACK_STOP", RideTrackingService.running);
    }

    /** start {title?, text?} as a foreground service, stop through its stop action, isRunning. */
    private void serviceCall(MethodCall call, HandlerCallback result, Class<?> service, String stopAction, boolean running) {
        // One explicit intent serves both start and stop; only stop sets an action on it.
        Intent intent = new Intent(activity, service);
        switch (call.method) {
            case "start":
                String title = call.argument("title");
                String text = call.argument("text");
                if (title != null) intent.putExtra("title", title);
                if (text != null) intent.putExtra("text", text);
                try {
                    // From API 26 the start goes through startForegroundService, which requires
                    // the service to call startForeground shortly afterwards.
                    if (Build.VERSION.SDK_INT >= 26) activity.startForegroundService(intent);
                    else activity.startService(intent);
                    result.success(true);
                } catch (Exception e) {
                    // A start the system refuses reaches the caller as SERVICE_START_FAILED
                    // instead of crashing the handler.
                    result.error("SERVICE_START_FAILED", e.getMessage(), null);
                }
                break;
            case "stop":
                // A plain start delivers the stop action; the service then stops itself.
                activity.startService(intent.setAction(stopAction));
                // Replies true as soon as the stop intent is sent, before the service has actually
                // stopped.
                result.success(true);
                break;
            case "isRunning":
                // This is the boolean passed in by the caller, read from the service's static flag
                // when the call arrived.
                result.success(running);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    // ---- kind 10: audio ----
    private void audio(MethodCall call, HandlerCallback result) {
        MainActivity a = activity;
        switch (call.method) {
            case "setAudioRoute":
                a.setAudioRoute(call.argument("target"));
                result.success(null);
                break;
            case "setAecEnabled":
                // Any value other than Boolean true, including null, turns echo cancellation off.
                a.aecEnabled = Boolean.TRUE.equals(call.argument("enabled"));
                result.success(null);
                break;
            case "playSpeakerTest": {
                byte[] pcm = call.argument("pcmData");
                // A missing sampleRate falls back to the rate of the current playback track.
                int rate = sampleRate(call);
                // The speaker test runs on audioExecutor like playPcm, and replies null once it
                // returns.
                replyLater(a.audioExecutor, result, () -> { MainActivity.playSpeakerTest(a, pcm, rate); return null; });
                break;
            }
            case "playPcm": {
                byte[] pcm = call.argument("pcmData");
                int rate = sampleRate(call);
                // A stopPlayback after this call cuts the chunk, even while it waits in the queue.
                int generation = a.playbackGeneration;
                // The generation is captured here on the main thread, not inside the task; if it
                // differs when the task runs, playPcm writes nothing and replies false.
                replyLater(a.audioExecutor, result, () -> playPcm(pcm, rate, generation));
                break;
            }
            case "stopPlayback":
                // Replies at once; a chunk already being written stops at the next generation
                // check in playPcm's write loop.
                a.stopPlayback();
                result.success(null);
                break;
            case "startAacEncoder": {
                String outputPath = call.argument("outputPath");
                // Encoder start, feed and finish all go through ioExecutor; their order on the
                // encoder follows the order that executor runs its tasks in.
                replyLater(a.ioExecutor, result, () -> { a.startAacEncoder(outputPath); return null; });
                break;
            }
            case "feedEncoder": {
                byte[] pcmChunk = call.argument("pcmChunk");
                replyLater(a.ioExecutor, result, () -> { a.feedEncoder(pcmChunk); return null; });
                break;
            }
            case "finishAacEncoding":
                // The value that finishAacEncoding returns becomes the reply.
                replyLater(a.ioExecutor, result, a::finishAacEncoding);
                break;
            case "transcodeWavToAac": {
                String wavPath = call.argument("wavPath");
                String aacPath = call.argument("aacPath");
                // Transcoding runs on ioExecutor and its return value becomes the reply.
                replyLater(a.ioExecutor, result, () -> MainActivity.transcodeWavToAac(wavPath, aacPath));
                break;
            }
            case "extractAacWaveform": {
                String aacPath = call.argument("aacPath");
                replyLater(a.ioExecutor, result, () -> {
                    double[] bins = MainActivity.extractAacWaveform(a, aacPath);
                    // A null waveform replies null; otherwise the double array is boxed into a
                    // list for the channel.
                    if (bins == null) return null;
                    List<Double> list = new ArrayList<>(bins.length);
                    for (double bin : bins) list.add(bin);
                    return list;
                });
                break;
            }
            case "stopMicCapture":
                a.stopMicCapture();
                result.success(null);
                break;
            case "startRecordingService": {
                Intent intent = new Intent(a, AudioRecordingService.class);
                // Unlike serviceCall, the recording service is started without title or text
                // extras.
                if (Build.VERSION.SDK_INT >= 26) a.startForegroundService(intent);
                else a.startService(intent);
                result.success(true);
                break;
            }
            case "stopRecordingService":
                // Replies with stopService's boolean, which is true only if a running service was
                // asked to stop.
                result.success(a.stopService(new Intent(a, AudioRecordingService.class)));
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private int sampleRate(MethodCall call) {
        Number rate = call.argument("sampleRate");
        // Example: with no sampleRate argument and a track last opened at 16000, the rate is
        // 16000.
        return rate != null ? rate.intValue() : activity.playbackSampleRate;
    }

    /** Runs blocking work on the executor and answers on the main thread. */
    private void replyLater(ExecutorService executor, HandlerCallback result,
            Callable<Object> work) {
        // Both outcomes are posted to mainHandler, so the callback is always answered on the main
        // thread, never on the executor thread.
        executor.execute(() -> {
            Object value;
            try {
                value = work.call();
            } catch (Exception e) {
                // String.valueOf turns a null exception message into "null" rather than passing
                // null.
                activity.mainHandler.post(() -> result.error("AUDIO_ERROR", String.valueOf(e.getMessage()), null));
                return;
            }
            activity.mainHandler.post(() -> result.success(value));
        });
    }

    /**
     * Writes one 16-bit mono PCM chunk to speakerTrack, opening it at the chunk's rate and pinning
     * it to the route when needed. False when a stopPlayback cut the chunk.
     */
    private boolean playPcm(byte[] pcm, int sampleRate, int generation) {
        MainActivity a = activity;
        // A stop that came after the chunk was queued cancels it before any track is opened.
        if (generation != a.playbackGeneration) return false;
        AudioTrack track = a.speakerTrack;
        // The track is rebuilt only when it is absent or runs at another rate; e.g. a 16000 chunk
        // after 24000 ones releases the 24000 track and opens a new one.
        if (track == null || track.getSampleRate() != sampleRate) {
            if (track != null) track.release();
            // The buffer is twice the platform minimum but at least 8192 bytes; e.g. a minimum of
            // 2048 gives 8192, and 6000 gives 12000.
            int minBuf = AudioTrack.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack.Builder()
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
            // The track is pinned to the preferred output and started before it is stored, so
            // later chunks at the same rate reuse it as it is.
            MainActivity.pinPreferredOutput(a, track);
            track.play();
            a.speakerTrack = track;
            // Storing the rate makes it the default for later calls without a sampleRate.
            a.playbackSampleRate = sampleRate;
        }
        int offset = 0;
        // A blocking write may accept fewer bytes than asked; the loop resumes at offset and
        // rechecks the generation between writes, so a stop can cut a chunk partway through.
        while (offset < pcm.length && generation == a.playbackGeneration) {
            int written = track.write(pcm, offset, pcm.length - offset, AudioTrack.WRITE_BLOCKING);
            // A zero or negative count ends the chunk instead of looping forever.
            if (written <= 0) break;
            offset += written;
        }
        // The time is stamped even when the chunk was cut or a write failed.
        a.lastPlaybackTime = System.currentTimeMillis();
        // True only if no stop happened; a chunk cut partway reports false even though part of it
        // was played.
        return generation == a.playbackGeneration;
    }

    // ---- kind 11: BLE permissions ----
    private void blePermissions(MethodCall call, HandlerCallback result) {
        if (!"requestPermissions".equals(call.method)) {
            result.notImplemented();
            return;
        }
        List<String> permissions = call.argument("permissions");
        // 1001 is the request code that comes back with the permission results.
        CommonUtils.requestPermissionsFiltered(activity, permissions.toArray(new String[0]), 1001);
        // The answer comes in MainActivity.onRequestPermissionsResult.
        activity.permissionResult = result;
    }

    // ---- kind 12: device control ----
    private void deviceControl(MethodCall call, HandlerCallback result) {
        switch (call.method) {
            case "connectGlassesA2dp":
                // Bonding, profile passes and settle waits block for seconds: a worker thread
                // runs them and the status map is answered on the main thread.
                new Thread(new DispatchTask(activity, new StatusCallback(result),
                        activity.audioManager, (String) call.argument("mac")), "GlassesA2dp").start();
                break;
            case "checkAudioRoutes":
                // Answered synchronously on the main thread, unlike connectGlassesA2dp.
                result.success(CommonUtils.getAudioRoutes(activity, activity.audioManager));
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    // ---- kind 13: BLE bond ----
    private void bleBond(MethodCall call, HandlerCallback result) {
        String address = call.argument("address");
        switch (call.method) {
            case "startBond":
                // Only Boolean true sets leTransport; an absent or other value passes false.
                activity.startBond(address, Boolean.TRUE.equals(call.argument("leTransport")), result);
                break;
            case "cancelBond":
                // Pairing requests are refused from now on; the bond receivers stay registered, so
                // a bond that still completes is removed again by BondStateReceiver.
                activity.cancelledAddresses.add(address);
                // rejectPairing is a single flag for every device, unlike the per-address
                // cancelledAddresses.
                activity.rejectPairing = true;
                HandlerCallback pending = activity.bondResult;
                // The pending startBond callback fails only if it targets this address; a cancel
                // for another device leaves it open.
                if (pending != null && Intrinsics.areEqual(address, activity.bondTargetAddress)) {
                    // The field is cleared before the error is sent, so a later bond event cannot
                    // answer the same callback again.
                    activity.bondResult = null;
                    pending.error("BOND_CANCELLED", "Cancelled by user", null);
                }
                // The cancel call itself always replies true, whether or not a bond was pending.
                result.success(true);
                break;
            default:
                result.notImplemented();
        }
    }

    // ---- kind 14: Wi-Fi ----
    private void wifi(MethodCall call, HandlerCallback result) {
        MainActivity activity = this.activity;
        switch (call.method) {
            case "connectP2p": {
                // A connect still pending is answered false before the new one starts.
                activity.cleanupP2p();
                // With no P2P manager the connect replies false at once and nothing is registered.
                if (activity.p2pManager == null) {
                    result.success(false);
                    return;
                }
                // The target name and callback are stored before the receiver is registered,
                // because its events are what answer the callback.
                activity.p2pTarget = call.argument("deviceName");
                activity.p2pConnectResult = result;
                // These three actions are the Wi-Fi Direct state, peer list and connection
                // broadcasts that drive the connect.
                IntentFilter filter = new IntentFilter("android.net.wifi.p2p.STATE_CHANGED");
                filter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
                filter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
                activity.p2pReceiver = new SystemEventReceiver(activity, 1);
                activity.registerReceiver(activity.p2pReceiver, filter);
                // Discovery starts last, after the receiver is listening for its peer results.
                activity.startP2pDiscovery();
                break;
            }
            case "connectSta": {
                String ssid = call.argument("ssid");
                String passphrase = call.argument("passphrase");
                // The previous gateway info and network binding are reset before the new request.
                activity.resolveGatewayInfo(false);
                activity.resetNetworkBinding();
                WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
                // An absent or empty passphrase builds a specifier for an open network.
                if (passphrase != null && !passphrase.isEmpty()) {
                    specifier.setWpa2Passphrase(passphrase);
                }
                // The glasses' network has no internet access, so that capability is not required.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .setNetworkSpecifier(specifier.build()).build();
                // The callback, release flag, network callback and timeout are all set before
                // requestNetwork, so a callback that fires at once finds them in place.
                activity.pendingNetworkResult = result;
                activity.networkReleased = false;
                activity.networkCallback = new StaNetworkCallback(ssid, activity, activity.connectivityManager);
                // staTimeoutTask runs after 30 s unless it is removed first.
                activity.timeoutHandler.postDelayed(activity.staTimeoutTask, 30000L);
                // The callbacks run on the main thread, like the timeout and the reply.
                activity.connectivityManager.requestNetwork(request, activity.networkCallback, activity.mainHandler);
                break;
            }
            case "download": {
                // fileName is resolved against the app's files folder (an absolute path stays as it
                // is); a missing or empty one only probes the status.
                String fileName = call.argument("fileName");
                // Example: "a.mp4" becomes a.mp4 inside getFilesDir(); an empty string is passed
                // on unchanged.
                String safeName = fileName == null || fileName.isEmpty() ? "" : activity.getFilesDir().toPath().resolve(fileName).toString();
                // The transfer runs on ioExecutor, so the main thread is not blocked by it.
                activity.ioExecutor.execute(new DispatchTask(call.<String>argument("url"), safeName, activity, result));
                break;
            }
            case "disconnect":
                // Tears down the P2P link and the station binding together, and always replies
                // true.
                activity.cleanupP2p();
                activity.resolveGatewayInfo(false);
                activity.resetNetworkBinding();
                result.success(true);
                break;
            default:
                result.notImplemented();
        }
    }
}
