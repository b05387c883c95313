/*
 * Packs one of several deferred jobs into a Runnable: the int kind picks the branch in run, and
 * ctx plus three untyped argument slots carry that branch's inputs, which are cast back to their
 * real types when the task runs. Kind 0 hands an error to a wrapped HandlerCallback. Kind 1 brings
 * up a Bluetooth audio link to a device and reports a step-by-step status map. Kind 2 downloads a
 * URL to a file and posts throttled progress to the activity's UI thread. The remaining kinds
 * forward WebViewClient events over a message channel. Kinds 1 and 2 block the thread that runs
 * them, through sleeps or network reads.
 */
package app.bridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.audio.CommonUtils;

import callbacks.ResultCallback;
import callbacks.StatusCallback;

import com.evdavel.gls.MainActivity;

import amap.map.BluetoothProfileTask;
import amap.map.OemBrand;
import glasses.ProgressRunnable;
import glasses.ResultRunnable;

import handlers.DeviceCallback;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.platform.PlatformUtils;

import messaging.BinaryMessenger;
import messaging.MessageCodec;

import registry.ApiRegistrar;

import ui.FailureRunnable;

import util.MacCallback;

import webview.ApiError;
import webview.InstanceManager;
import webview.ReplyHandler;
import webview.WebViewClientApi;
import webview.WebViewClientProxy;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run; 0 to 5 have their own cases and every other value runs the
     * HTTP-error forwarding branch.
     */
    public final int kind;
    /**
     * Owner object for the branch: the HandlerCallback, Context, MainActivity or
     * WebViewClientProxy that the job acts on.
     */
    public final Object ctx;
    /**
     * The three argument slots have no fixed type. Each branch casts them, so a task built with a
     * kind that does not match its arguments fails with ClassCastException when run.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Builds a kind 1 task with typed arguments, so the slots line up directly with what case 1
     * reads.
     */
    public DispatchTask(Context context, StatusCallback result, AudioManager am, String mac) {
        this.kind = 1;
        this.ctx = context;
        this.arg1 = result;
        this.arg2 = am;
        this.arg3 = mac;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The slots hold what HandlerCallback.error passed through the five-argument
                // constructor: arg3 the code, arg1 the message, arg2 the details. The call goes to
                // the callback's owner, so a mode 0 wrapper's error reaches the wrapped callback
                // on the main looper, where the wrapper posts this task.
                HandlerCallback callback = (HandlerCallback) this.ctx;
                String code = (String) this.arg3;
                String message = (String) this.arg1;
                ((HandlerCallback) callback.owner).error(code, message, this.arg2);
                break;
            }
            case 1: {
                Context context = (Context) this.ctx;
                StatusCallback statusCallback = (StatusCallback) this.arg1;
                AudioManager audioManager = (AudioManager) this.arg2;
                String rawMac = (String) this.arg3;
                // Each step appends a tag here, and the list goes into every status delivered,
                // success or failure, so the caller can see how far the attempt got.
                ArrayList stepList = new ArrayList();
                Context applicationContext = context.getApplicationContext();
                try {
                    // BLUETOOTH_CONNECT is a runtime permission only from API 31, so below that
                    // the check is skipped; a result of 0 means granted. Without the permission,
                    // the status is reported with that code and nothing else runs.
                    if (!(Build.VERSION.SDK_INT < 31
                            || CommonUtils.checkPermissionCompat(applicationContext, "android.permission.BLUETOOTH_CONNECT") == 0)) {
                        statusCallback.deliver(CommonUtils.buildAudioStatus("BLUETOOTH_CONNECT", stepList, applicationContext, audioManager));
                        break;
                    } else {
                        // A null from normalization rejects the address before any Bluetooth call.
                        String mac = CommonUtils.normalizeMacAddress(rawMac);
                        if (mac == null) {
                            statusCallback.deliver(CommonUtils.buildAudioStatus("BAD_MAC", stepList, applicationContext, audioManager));
                            break;
                        } else {
                            // Audio mode is reset before connecting and again after the settle
                            // delay; this first reset is recorded as the media_safe_mode step.
                            CommonUtils.resetAudioToMediaMode(audioManager);
                            stepList.add("media_safe_mode");
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            // A missing adapter, or one that is switched off, falls through to the
                            // BT_OFF status.
                            if (adapter != null && adapter.isEnabled()) {
                                BluetoothDevice device = adapter.getRemoteDevice(CommonUtils.toColonSeparatedMac(mac));
                                stepList.add("resolve_device:" + device.getAddress());
                                // 12 is BOND_BONDED. Any other state triggers a bond attempt whose
                                // outcome is recorded but does not stop the sequence.
                                if (device.getBondState() != 12) {
                                    stepList.add("createBond");
                                    stepList.add(CommonUtils.waitForBond(applicationContext, device) ? "bonded" : "bond_failed");
                                }
                                // Profile 2 is A2DP here; the later pass with profile 1 is
                                // HEADSET.
                                CommonUtils.withProfileProxy(applicationContext, adapter, 2, 8000L, new DeviceCallback(device, stepList, mac, 2));
                                try {
                                    // connect is looked up by reflection. If it is absent or
                                    // throws, the step is recorded as skipped and the sequence
                                    // continues.
                                    BluetoothDevice.class.getMethod("connect", new Class[0]).invoke(device, new Object[0]);
                                    stepList.add("device.connect");
                                } catch (Exception skipped) {
                                    stepList.add("device.connect_skip");
                                }
                                Thread.sleep(500L);
                                CommonUtils.withProfileProxy(applicationContext, adapter, 1, 6000L, new BluetoothProfileTask(device, stepList, 0));
                                if (Build.VERSION.SDK_INT >= 31) {
                                    CommonUtils.setCommunicationDeviceForUid(audioManager, mac, stepList);
                                }
                                // Settle time after connecting depends on the phone maker (by OemBrand ordinal)
                                long delay;
                                // The delay follows the enum's declaration order, so reordering
                                // OemBrand changes which brands get which wait: ordinal 0 or 4
                                // waits 1200 ms, ordinals 1 to 3 wait 1000 ms, and any other
                                // ordinal waits 700 ms.
                                switch (PlatformUtils.detectOem().ordinal()) {
                                    case 0:
                                    case 4:
                                        delay = 1200L;
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        delay = 1000L;
                                        break;
                                    default:
                                        delay = 700L;
                                        break;
                                }
                                Thread.sleep(delay);
                                CommonUtils.resetAudioToMediaMode(audioManager);
                                boolean connected = true;
                                OemBrand brand = PlatformUtils.detectOem();
                                // For the three listed brands, an extra A2DP proxy pass runs
                                // before verification.
                                if (brand == OemBrand.HUAWEI || brand == OemBrand.HONOR || brand == OemBrand.XIAOMI) {
                                    CommonUtils.withProfileProxy(applicationContext, adapter, 2, 5000L, new BluetoothProfileTask(device, stepList, 1));
                                    stepList.add("oem_retry_a2dp");
                                }
                                Map routes = CommonUtils.getAudioRoutes(applicationContext, audioManager);
                                // Verification fails only when both checks miss: no A2DP output
                                // route exists for this address among the routes, and the final
                                // proxy callback does not yield TRUE. Either a found route alone
                                // or a TRUE alone keeps connected true.
                                if (!CommonUtils.hasA2dpOutputForUid(mac, routes) && !Intrinsics.areEqual(CommonUtils.withProfileProxy(applicationContext, adapter, 2, 3000L, new MacCallback(mac, 6)), Boolean.TRUE)) {
                                    connected = false;
                                }
                                stepList.add(connected ? "verify_ok" : "verify_fail");
                                Log.i("GlassesA2dp", "connectGlassesA2dp mac=" + mac + " ok=" + connected + " steps=" + stepList + " oem=" + PlatformUtils.getOemName());
                                // The success map has the keys ok, steps, routes, oem and a
                                // colon-separated mac; the failure paths use buildAudioStatus
                                // instead.
                                statusCallback.deliver(MapsKt.mapOf(new Pair("ok", Boolean.valueOf(connected)), new Pair("steps", stepList), new Pair("routes", routes), new Pair("oem", PlatformUtils.getOemName()), new Pair("mac", CommonUtils.toColonSeparatedMac(mac))));
                                break;
                            } else {
                                statusCallback.deliver(CommonUtils.buildAudioStatus("BT_OFF", stepList, applicationContext, audioManager));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the attempt. Its class name is appended to the steps, and
                    // its message, or unknown when that is null, becomes the status code.
                    Log.e("GlassesA2dp", "connectGlassesA2dp failed", e);
                    stepList.add("exception:" + e.getClass().getSimpleName());
                    String message = e.getMessage();
                    if (message == null) {
                        message = "unknown";
                    }
                    statusCallback.deliver(CommonUtils.buildAudioStatus(message, stepList, applicationContext, audioManager));
                    break;
                }
                break;
            }
            case 2: {
                // Slots as set by the kind 2 constructor: arg3 the URL, arg1 the destination path,
                // arg2 the result callback.
                String url = (String) this.arg3;
                String destPath = (String) this.arg1;
                final MainActivity activity = (MainActivity) this.ctx;
                HandlerCallback result = (HandlerCallback) this.arg2;
                HttpURLConnection connection = null;
                try {
                    // A URL that is not HTTP fails the cast below and ends in the failure branch.
                    URLConnection opened = new URL(url).openConnection();
                    connection = (HttpURLConnection) opened;
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    connection.setRequestMethod("GET");
                    int code = connection.getResponseCode();

                    // The reply map always carries the response code; size and path are added only
                    // after a download has been saved.
                    final HashMap map = new HashMap();
                    map.put("code", code);

                    // A non-200 code or an empty path skips the body and still posts a success
                    // carrying only the code.
                    if (code == 200 && destPath.length() > 0) {
                        // This is -1 when the server sends no length, which also rules out the
                        // final mismatch report.
                        long length = connection.getContentLengthLong();
                        File target = new File(destPath);
                        // Missing parent folders are created before the file is opened. If no
                        // folder results, FileOutputStream throws and the failure branch runs.
                        File parent = target.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }

                        FileOutputStream fos = new FileOutputStream(target);
                        try {
                            InputStream data = connection.getInputStream();
                            try {
                                byte[] buffer = new byte[8192];
                                int readData = data.read(buffer);
                                long downloaded = 0;
                                // lastEmit starts at 0, so the first chunk always emits progress,
                                // and after that the 80 ms gap applies. Example: chunks read at 0,
                                // 50 and 90 ms after the first produce reports for only the first
                                // and the last.
                                long lastEmit = 0;
                                while (readData >= 0) {
                                    fos.write(buffer, 0, readData);
                                    downloaded += (long) readData;
                                    long now = System.currentTimeMillis();
                                    // Progress is reported at most once every 80 ms
                                    if (now - lastEmit >= 80) {
                                        Map progress = new HashMap();
                                        progress.put("done", downloaded);
                                        progress.put("total", length);
                                        activity.runOnUiThread(new ProgressRunnable(activity, progress, 0));
                                        lastEmit = now;
                                    }
                                    readData = data.read(buffer);
                                }
                                // A further progress report goes out, with the second
                                // ProgressRunnable variant, only when the length is known and the
                                // byte count differs from it; a download that matches its length
                                // gets none.
                                if (length >= 0 && downloaded != length) {
                                    Map progress = new HashMap();
                                    progress.put("done", downloaded);
                                    progress.put("total", length);
                                    activity.runOnUiThread(new ProgressRunnable(activity, progress, 1));
                                }
                            } catch (Throwable th) {
                                // closeFinally closes the stream while keeping the original
                                // throwable, which is then rethrown to the outer handler.
                                CloseableKt.closeFinally(data, th);
                                throw th;
                            }
                            data.close();
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(fos, th);
                            throw th;
                        }
                        fos.close();
                        map.put("size", target.length());
                        map.put("path", destPath);
                    }
                    // The connection is released before the result is posted to the UI thread.
                    connection.disconnect();
                    activity.runOnUiThread(new ResultRunnable(result, map, 1));
                }
                catch (Exception e) {
                    // Any failure, such as a connection or write error, disconnects the connection
                    // if it was opened and posts a failure to the callback instead of a map.
                    Log.e("ExampleWiFi", "HTTP download failed: " + url + " — " + e.getMessage());
                    if (connection != null) connection.disconnect();
                    activity.runOnUiThread(new FailureRunnable(result, 5));
                }
                break;
            }
            case 3: {
                // Slots as stored by the five-argument constructor: arg3 the WebView, arg1 and
                // arg2 the two Messages. The reply goes to a ResultCallback through a
                // ReplyHandler.
                WebViewClientProxy client = (WebViewClientProxy) this.ctx;
                WebViewClientApi api = client.api;
                WebView webView = (WebView) this.arg3;
                Message dontResend = (Message) this.arg1;
                Message resend = (Message) this.arg2;
                ResultCallback callback = new ResultCallback(11);
                ApiRegistrar registrar = api.registrar;
                // The event is sent only while the client is still in the instance manager;
                // otherwise nothing goes over the channel.
                if (((InstanceManager) registrar.instances).containsInstance(client)) {
                    BinaryMessenger messenger = registrar.messenger;
                    MessageCodec codec = registrar.getCodec();
                    new MethodChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission", codec, null, 19).send(CollectionsKt.listOf(client, webView, dontResend, resend), new ReplyHandler(callback, 2));
                } else {
                    ResultKt.createFailure(new ApiError("missing-instance-error", "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.", ""));
                }
                break;
            }
            case 4: {
                // Same pattern for SSL errors, with the handler and the SslError as the event
                // arguments.
                WebViewClientProxy client = (WebViewClientProxy) this.ctx;
                WebViewClientApi api = client.api;
                WebView webView = (WebView) this.arg3;
                SslErrorHandler handler = (SslErrorHandler) this.arg1;
                SslError sslError = (SslError) this.arg2;
                ResultCallback callback = new ResultCallback(11);
                ApiRegistrar registrar = api.registrar;
                if (((InstanceManager) registrar.instances).containsInstance(client)) {
                    BinaryMessenger messenger = registrar.messenger;
                    MessageCodec codec = registrar.getCodec();
                    new MethodChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError", codec, null, 19).send(CollectionsKt.listOf(client, webView, handler, sslError), new ReplyHandler(callback, 3));
                } else {
                    ResultKt.createFailure(new ApiError("missing-instance-error", "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.", ""));
                }
                break;
            }
            case 5: {
                // Same pattern for request errors, passing the request and its WebResourceError.
                WebViewClientProxy client = (WebViewClientProxy) this.ctx;
                WebViewClientApi api = client.api;
                WebView webView = (WebView) this.arg3;
                WebResourceRequest webResourceRequest = (WebResourceRequest) this.arg1;
                WebResourceError webResourceError = (WebResourceError) this.arg2;
                ResultCallback callback = new ResultCallback(11);
                ApiRegistrar registrar = api.registrar;
                if (((InstanceManager) registrar.instances).containsInstance(client)) {
                    BinaryMessenger messenger = registrar.messenger;
                    MessageCodec codec = registrar.getCodec();
                    new MethodChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError", codec, null, 19).send(CollectionsKt.listOf(client, webView, webResourceRequest, webResourceError), new ReplyHandler(callback, 29));
                } else {
                    ResultKt.createFailure(new ApiError("missing-instance-error", "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.", ""));
                }
                break;
            }
            default: {
                // Reached by kind 6 and by any other value outside 0 to 5; forwards HTTP errors
                // with the request and the response.
                WebViewClientProxy client = (WebViewClientProxy) this.ctx;
                WebViewClientApi api = client.api;
                WebView webView = (WebView) this.arg3;
                WebResourceRequest webResourceRequest = (WebResourceRequest) this.arg1;
                WebResourceResponse webResourceResponse = (WebResourceResponse) this.arg2;
                ResultCallback callback = new ResultCallback(11);
                ApiRegistrar registrar = api.registrar;
                if (((InstanceManager) registrar.instances).containsInstance(client)) {
                    BinaryMessenger messenger = registrar.messenger;
                    MessageCodec codec = registrar.getCodec();
                    new MethodChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError", codec, null, 19).send(CollectionsKt.listOf(client, webView, webResourceRequest, webResourceResponse), new ReplyHandler(callback, 22));
                } else {
                    ResultKt.createFailure(new ApiError("missing-instance-error", "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.", ""));
                }
                break;
            }
        }
    }

    /**
     * Stores its arguments shifted: the second goes to arg3, the third to arg1 and the fourth to
     * arg2. Example: HandlerCallback.error passes code, message and details, which land in arg3,
     * arg1 and arg2, where case 0 reads them.
     */
    public DispatchTask(Object ctx, Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.ctx = ctx;
        this.arg3 = arg1;
        this.arg1 = arg2;
        this.arg2 = arg3;
    }

    /**
     * Kind 2 constructor: the URL goes to arg3, the path to arg1, the activity to ctx and the
     * callback to arg2.
     */
    public DispatchTask(String url, String safeName, MainActivity activity, HandlerCallback result) {
        this.kind = 2;
        this.arg3 = url;
        this.arg1 = safeName;
        this.ctx = activity;
        this.arg2 = result;
    }
}
