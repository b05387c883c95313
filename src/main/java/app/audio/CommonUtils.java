/*
 * Collects static helpers used around audio routing and Bluetooth audio, along with byte, text,
 * image, JSON and equality utilities. The route path starts in getAudioRoutes, which resets the
 * audio mode and lists output and input devices through getAudioPortType and
 * getBluetoothMacAddress. It then lets enrichA2dpDevices fill in or add A2DP entries from bonded
 * devices, and hasA2dpOutputForUid and buildAudioStatus consume the resulting map, with MAC
 * comparisons going through normalizeMacAddress. Asset copying runs copyAsrAssetsIfNeeded,
 * readAssetsVersion, readCopyList, copyAssetTree and copyAssetFile in that order, keeping the last
 * copied version in shared preferences. waitForBond and withProfileProxy block the caller on a
 * lock shared with a listener object until a callback arrives or a deadline passes, and the
 * abstract decodeInternal is reached here through decodeBuffer.
 */
package app.audio;

import android.app.Activity;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.BaseBundle;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Range;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.datastore.preferences.protobuf.StringFormat;

import attrs.ParsedAttributes;

import bitstream.DelayedAction;

import amap.map.BluetoothServiceListener;
import amap.map.DeviceStateReceiver;

import app.bridge.MethodChannel;

import checks.Assertions;

import codec.CodecFactory;

import com.google.common.math.IntMath;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

import compat.ReceiverCompat;

import coroutines.ScopedCoroutine;
import coroutines.WrappedException;

import decoder.DecodeInput;

import decoding.DecodeResult;
import decoding.ExceptionHelper;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import encoder.AudioFormatSpec;

import engine.RendererBridge;

import errors.ErrorReporter;

import exif.ExifReader;
import exif.ExifTag;

import functions.ProfileMapper;

import ids.ObjectIdentifier;

import insets.Api29MetricsProvider;
import insets.Api30MetricsProvider;
import insets.Api31MetricsProvider;
import insets.Api34MetricsProvider;
import insets.Api35MetricsProvider;
import insets.Api36MetricsProvider;
import insets.LegacyMetricsProvider;
import insets.MetricsProvider;
import insets.RoundedCornerInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import keys.CryptoKey;

import keyset.ProtoParametersSerialization;
import keyset.BindingKey;
import keyset.KeyDataFactory;
import keyset.KeysetHandleImpl;
import keyset.KeysetRegistry;
import keyset.RegistryEntry;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.text.StringsKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import logging.Logger;

import messaging.MessageCodec;
import messaging.BinaryMessenger;

import metrics.WindowMetricsHelper;

import notification.NotificationHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.platform.PlatformUtils;

import proto.EncryptedKeyset;

import snapshot.StreamSnapshot;

import proxyapi.DefaultCodec;

import styles.AttrIds;

import tracks.TrackSet;

import validation.ArgumentChecks;

import views.ViewMatcher;

import webview.CookieManagerHandler;
import webview.WebChromeClientHandler;
import webview.ApiHandler;

import window.DisplayConfig;
import window.DisplayFlags;

/**
 * Abstract only because of decodeInternal; every other member is static and needs no instance.
 */
public abstract class CommonUtils {
    public CommonUtils() {}

    /**
     * Ignores its argument and, like the no-argument constructor, sets no state.
     */
    public CommonUtils(int i) {}

    /**
     * Returns the JSON text with a "hardware_info" field added, or the input unchanged for the
     * excluded modes. The added value is itself a JSON string rather than a nested object, so
     * {"a":1} becomes {"a":1,"hardware_info":"{\"manufacturer\":...}"}.
     */
    public static String addHardwareInfo(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // mode_type is only consulted when service_mode is absent, so a service_mode of "2"
            // still gets hardware info even if mode_type is "2".
            if (jsonObject.has("service_mode")) {
                String mode = jsonObject.getString("service_mode");
                if ("1".equals(mode) || "4".equals(mode)) {
                    return content;
                }
            } else if (jsonObject.has("mode_type")) {
                String mode = jsonObject.getString("mode_type");
                if ("2".equals(mode)) {
                    return content;
                }
            }

            // The four Build fields go in this fixed order; org.json may reorder keys when the
            // outer object is serialized.
            JSONObject hardwareObject = new JSONObject();
            hardwareObject.put("manufacturer", Build.MANUFACTURER);
            hardwareObject.put("brand", Build.BRAND);
            hardwareObject.put("model", Build.MODEL);
            hardwareObject.put("hardware", Build.HARDWARE);
            jsonObject.put("hardware_info", hardwareObject.toString());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, for example when content is not a JSON object, so
        // callers get an empty string rather than the original text.
        return "";
    }

    /**
     * Binds the five CookieManager channel names to one shared codec; a null handler clears the
     * handler on every channel instead of installing one.
     */
    public static void setupCookieManagerChannels(BinaryMessenger binaryMessenger, ApiHandler webViewHandler) {
        CookieManagerHandler handler;
        CookieManagerHandler handler2;
        CookieManagerHandler handler3;
        CookieManagerHandler handler4;
        CookieManagerHandler handler5;
        CodecFactory codecFactory;
        MessageCodec messageCodec;
        // The handler's own codec factory wins; without a handler or factory a DefaultCodec is
        // built, so all five channels always use the same codec instance.
        if (webViewHandler != null && (codecFactory = webViewHandler.codecFactory) != null) {
            messageCodec = codecFactory.createCodec();
        } else {
            messageCodec = new DefaultCodec(3);
        }
        MethodChannel instanceChannel =
                new MethodChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.CookieManager.instance",
                        messageCodec,
                        null,
                        19);
        if (webViewHandler != null) {
            // The integer passed to CookieManagerHandler selects the operation and follows channel
            // order: 0 instance, 1 setCookie, 2 removeAllCookies, 3 setAcceptThirdPartyCookies, 4
            // getCookies. Reordering the channels without renumbering would route calls to the
            // wrong operation.
            handler = new CookieManagerHandler(webViewHandler, 0);
            instanceChannel.setMessageHandler(handler);
        } else {
            instanceChannel.setMessageHandler(null);
        }
        MethodChannel setCookieChannel =
                new MethodChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.CookieManager.setCookie",
                        messageCodec,
                        null,
                        19);
        if (webViewHandler != null) {
            handler2 = new CookieManagerHandler(webViewHandler, 1);
            setCookieChannel.setMessageHandler(handler2);
        } else {
            setCookieChannel.setMessageHandler(null);
        }
        MethodChannel removeAllCookiesChannel =
                new MethodChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.CookieManager.removeAllCookies",
                        messageCodec,
                        null,
                        19);
        if (webViewHandler != null) {
            handler3 = new CookieManagerHandler(webViewHandler, 2);
            removeAllCookiesChannel.setMessageHandler(handler3);
        } else {
            removeAllCookiesChannel.setMessageHandler(null);
        }
        MethodChannel setAcceptThirdPartyCookiesChannel =
                new MethodChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.CookieManager.setAcceptThirdPartyCookies",
                        messageCodec,
                        null,
                        19);
        if (webViewHandler != null) {
            handler4 = new CookieManagerHandler(webViewHandler, 3);
            setAcceptThirdPartyCookiesChannel.setMessageHandler(handler4);
        } else {
            setAcceptThirdPartyCookiesChannel.setMessageHandler(null);
        }
        MethodChannel getCookiesChannel =
                new MethodChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.CookieManager.getCookies",
                        messageCodec,
                        null,
                        19);
        if (webViewHandler != null) {
            handler5 = new CookieManagerHandler(webViewHandler, 4);
            getCookiesChannel.setMessageHandler(handler5);
        } else {
            getCookiesChannel.setMessageHandler(null);
        }
    }

    /**
     * Same registration pattern as the cookie channels, for six WebChromeClient channels sharing
     * one codec; a null handler clears each channel.
     */
    public static void setupWebChromeClientChannels(BinaryMessenger binaryMessenger, ApiHandler webViewHandler) {
        CodecFactory codecFactory;
        MessageCodec messageCodec;
        if (webViewHandler != null && (codecFactory = webViewHandler.codecFactory) != null) {
            messageCodec = codecFactory.createCodec();
        } else {
            messageCodec = new DefaultCodec(3);
        }
        MethodChannel defaultConstructorChannel =
                new MethodChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.pigeon_defaultConstructor",
                        messageCodec,
                        null,
                        19);
        if (webViewHandler != null) {
            // Indices 0 to 5 follow the channel order below (constructor, then the file chooser,
            // console, alert, confirm and prompt return-value setters), and WebChromeClientHandler
            // uses them to pick the action.
            defaultConstructorChannel.setMessageHandler(new WebChromeClientHandler(webViewHandler, 0));
        } else {
            defaultConstructorChannel.setMessageHandler(null);
        }
        MethodChannel onShowFileChooserChannel =
                new MethodChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.setSynchronousReturnValueForOnShowFileChooser",
                        messageCodec,
                        null,
                        19);
        if (webViewHandler != null) {
            onShowFileChooserChannel.setMessageHandler(new WebChromeClientHandler(webViewHandler, 1));
        } else {
            onShowFileChooserChannel.setMessageHandler(null);
        }
        MethodChannel onConsoleMessageChannel =
                new MethodChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.setSynchronousReturnValueForOnConsoleMessage",
                        messageCodec,
                        null,
                        19);
        if (webViewHandler != null) {
            onConsoleMessageChannel.setMessageHandler(new WebChromeClientHandler(webViewHandler, 2));
        } else {
            onConsoleMessageChannel.setMessageHandler(null);
        }
        MethodChannel onJsAlertChannel =
                new MethodChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.setSynchronousReturnValueForOnJsAlert",
                        messageCodec,
                        null,
                        19);
        if (webViewHandler != null) {
            onJsAlertChannel.setMessageHandler(new WebChromeClientHandler(webViewHandler, 3));
        } else {
            onJsAlertChannel.setMessageHandler(null);
        }
        MethodChannel onJsConfirmChannel =
                new MethodChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.setSynchronousReturnValueForOnJsConfirm",
                        messageCodec,
                        null,
                        19);
        if (webViewHandler != null) {
            onJsConfirmChannel.setMessageHandler(new WebChromeClientHandler(webViewHandler, 4));
        } else {
            onJsConfirmChannel.setMessageHandler(null);
        }
        MethodChannel onJsPromptChannel =
                new MethodChannel(
                        binaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebChromeClient.setSynchronousReturnValueForOnJsPrompt",
                        messageCodec,
                        null,
                        19);
        if (webViewHandler != null) {
            onJsPromptChannel.setMessageHandler(new WebChromeClientHandler(webViewHandler, 5));
        } else {
            onJsPromptChannel.setMessageHandler(null);
        }
    }

    /**
     * Equality where NaN equals NaN and the two zeros are equal, matching deepHashCode, which maps
     * -0.0 to 0.0 before hashing so equal values share a hash.
     */
    public static boolean floatsEqual(float f, float f2) {
        float f3 = f == 0.0f ? 0.0f : f;
        float f4 = f2 == 0.0f ? 0.0f : f2;
        return f3 == f4 || (Float.isNaN(f) && Float.isNaN(f2));
    }

    /**
     * Counts the tracks for which isKeyframe is true at the current elapsed-realtime instant, so
     * every track is tested against the same timestamp; trackCount and keyframeCount are the only
     * inputs that vary in the snapshot.
     */
    public static StreamSnapshot snapshotStreamState(TrackSet trackSet) {
        long now = SystemClock.elapsedRealtime();
        int trackCount = trackSet.length();
        int keyframeCount = 0;
        for (int i = 0; i < trackCount; i++) {
            if (trackSet.isKeyframe(i, now)) {
                keyframeCount++;
            }
        }
        return new StreamSnapshot(1, 0, trackCount, keyframeCount);
    }

    /**
     * Requires an array-backed buffer at position 0 with array offset 0, so index 0 of
     * byteBuffer.array() is the first byte the subclass sees; any other buffer fails the
     * Assertions check before decodeInternal runs.
     */
    public DecodeResult decodeBuffer(DecodeInput decodeInput) {
        ByteBuffer byteBuffer = decodeInput.buffer;
        Assertions.checkArgument(
                byteBuffer.position() == 0 && byteBuffer.hasArray() && byteBuffer.arrayOffset() == 0);
        return decodeInternal(decodeInput, byteBuffer);
    }

    /**
     * Receives the same buffer that decodeBuffer has already validated.
     */
    public abstract DecodeResult decodeInternal(DecodeInput decodeInput, ByteBuffer byteBuffer);

    /**
     * Splits hexDigits into pairs joined by ':', with a single last char for odd lengths. Example:
     * "AABBCCDDEEFF" gives "AA:BB:CC:DD:EE:FF"; "" gives "".
     */
    public static String toColonSeparatedMac(String hexDigits) {
        // pairCount only presizes the list: 5 digits need 3 pieces ("AB", "CD", "E").
        int length = hexDigits.length();
        int pairCount = length / 2;
        if (length % 2 != 0) {
            pairCount++;
        }
        ArrayList arrayList = new ArrayList(pairCount);
        int start = 0;
        while (start >= 0 && start < length) {
            int end = start + 2;
            // The end < 0 test catches int overflow of start + 2; otherwise the last piece is
            // clipped to the string end.
            if (end < 0 || end > length) {
                end = length;
            }
            arrayList.add(hexDigits.subSequence(start, end).toString());
            start = end;
        }
        // A limit of -1 means no truncation, so the "..." marker never appears and every piece is
        // joined.
        return CollectionsKt.joinToString(arrayList, ":", "", "", -1, "...", null);
    }

    /**
     * Returns true when the device ends up bonded; the call blocks the current thread for up to 12
     * seconds and must not run on a thread that delivers the bond broadcast, or the wait only ends
     * by polling.
     */
    public static boolean waitForBond(Context context, BluetoothDevice bluetoothDevice) {
        // 12 is BluetoothDevice.BOND_BONDED, so an already bonded device returns without
        // registering anything.
        if (bluetoothDevice.getBondState() == 12) {
            return true;
        }
        Object lock = new Object();
        Ref.BooleanRef done = new Ref.BooleanRef();
        Ref.BooleanRef bonded = new Ref.BooleanRef();
        DeviceStateReceiver deviceStateReceiver =
                new DeviceStateReceiver(bluetoothDevice, lock, bonded, done);
        try {
            // The receiver is registered before createBond so a state broadcast sent right after
            // the call is not lost. It shares lock and both flags with this thread.
            IntentFilter intentFilter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
            if (Build.VERSION.SDK_INT >= 33) {
                // On API 33+ registration goes through registerReceiverCompat; older levels use
                // the plain two-argument registerReceiver.
                registerReceiverCompat(context, deviceStateReceiver, intentFilter);
            } else {
                context.registerReceiver(deviceStateReceiver, intentFilter);
            }
            boolean bondStarted;
            try {
                // A SecurityException, for example from a missing Bluetooth permission, counts as
                // a bond that did not start.
                bondStarted = bluetoothDevice.createBond();
            } catch (SecurityException unused) {
                bondStarted = false;
            }
            // 11 is BOND_BONDING, so an earlier pairing still in progress is also waited on even
            // when createBond returned false.
            if (bondStarted || bluetoothDevice.getBondState() == 11) {
                // Wall-clock deadline 12000 ms from now; with the 500 ms waits the loop polls
                // about 24 times at most.
                long deadline = System.currentTimeMillis() + 12000;
                synchronized (lock) {
                    // Also wakes every 500 ms to poll the bond state, so bonding is seen even if
                    // no broadcast arrives. done ends the wait and bonded records success.
                    while (!done.element && System.currentTimeMillis() < deadline) {
                        lock.wait(500L);
                        if (bluetoothDevice.getBondState() == 12) {
                            bonded.element = true;
                            done.element = true;
                        }
                    }
                }
            } else {
                // Neither started nor in progress: report the current state without waiting.
                return bluetoothDevice.getBondState() == 12;
            }
        } catch (Exception e) {
            // Covers InterruptedException from wait and registration failures; the final state
            // check below still decides the result.
            Log.w("GlassesA2dp", "waitCreateBond: " + e);
        } finally {
            try {
                // Always unregisters, even after an early return; an exception from a receiver
                // that was never registered is swallowed.
                context.unregisterReceiver(deviceStateReceiver);
            } catch (Exception unused2) {
            }
        }
        // Success if the receiver or poll saw bonding, or if the device became bonded after the
        // deadline passed.
        return bonded.element || bluetoothDevice.getBondState() == 12;
    }

    /**
     * Produces the serialized EncryptedKeyset bytes; parseKeysetHandle accepts this output. A
     * KeysetHandleImpl exposes its serialization directly; any other handle is unwrapped through
     * the registry first.
     */
    public static byte[] serializeKeysetHandle(CryptoKey handle) throws GeneralSecurityException {
        if (handle instanceof KeysetHandleImpl) {
            ProtoParametersSerialization delegate = ((KeysetHandleImpl) handle).delegate;
            EncryptedKeyset message = (EncryptedKeyset) delegate.message;
            return message.toByteArray();
        }
        // The cast assumes the registry returns a ProtoParametersSerialization whose message is an
        // EncryptedKeyset; anything else throws ClassCastException.
        ProtoParametersSerialization delegateUnwrapKeyset = (ProtoParametersSerialization) KeysetRegistry.INSTANCE.unwrapKeyset(handle);
        EncryptedKeyset message2 = (EncryptedKeyset) delegateUnwrapKeyset.message;
        return message2.toByteArray();
    }

    /**
     * Synchronized on the class so two callers cannot copy into the same directory at once.
     * Returns false only when a copy step fails; true when nothing needed copying or everything
     * copied.
     */
    public static synchronized boolean copyAsrAssetsIfNeeded(Context context) {
        String asrDirectory = getAsrDirectory(context);
        String assetsVersion = readAssetsVersion(context);
        boolean zCopyAssetTree = true;
        AssetManager assets = context.getApplicationContext().getAssets();
        SharedPreferences sharedPreferences = context.getSharedPreferences("AliSR", 0);
        // Copy is needed when nui.json is missing from the target directory or the saved version
        // differs from the asset version. A null asset version never equals the stored string, so
        // it forces a copy on each call.
        boolean z =
                !new File(getAsrDirectory(context) + "/nui.json").exists()
                        || !sharedPreferences.getString("version", "default").equals(assetsVersion);
        if (z) {
            Iterator<String> it = readCopyList(assets).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String next = it.next();
                // Target paths mirror the asset paths under the directory: entry "models" copies
                // to "<files>/asr_my/models". The first failure stops the loop.
                if (!copyAssetTree(assets, next, asrDirectory + "/" + next)) {
                    zCopyAssetTree = false;
                    break;
                }
            }
            if (!zCopyAssetTree) {
                return false;
            }
            // The version is saved only after every entry copied, so an interrupted or failed copy
            // is retried on the next call.
            sharedPreferences.edit().putString("version", assetsVersion).apply();
        }
        return true;
    }

    /**
     * Reads the bundled nui.json asset in 4096-byte reads and returns its "assets_version" string,
     * or null on any failure, including a missing key.
     */
    public static String readAssetsVersion(Context context) {
        try {
            InputStream inputStreamOpen = context.getAssets().open("nui.json");
            byte[] bArr = new byte[4096];
            // The bytes are decoded once at the end, so a character split across reads stays whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while (true) {
                int i = inputStreamOpen.read(bArr);
                if (i <= 0) {
                    break;
                }
                bytes.write(bArr, 0, i);
            }
            inputStreamOpen.close();
            // getString throws if the key is absent, which lands in the catch and yields null.
            String string = new JSONObject(bytes.toString("utf-8")).getString("assets_version");
            string.toString();
            return string;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the asset paths to copy, one per line, in file order; on read failure the lines
     * gathered so far are returned, possibly none.
     */
    public static ArrayList<String> readCopyList(AssetManager assetManager) {
        boolean z = false;
        BufferedReader bufferedReader = null;
        ArrayList<String> arrayList = new ArrayList<>();
        String str = "ali_copylist.txt";
        try {
            // ali_copylist.txt at the asset root takes priority; copylist.txt is used when it is
            // absent or the listing itself fails.
            String[] list = assetManager.list("");
            for (int i = 0; i < list.length; i++) {
                if (list[i].equals("ali_copylist.txt")) {
                    z = true;
                    break;
                }
            }
        } catch (IOException e) {
            Log.e("CommonUtils", "cannot find file: ", e);
        }
        if (!z) {
            str = "copylist.txt";
        }
        try {
            InputStream inputStreamOpen = assetManager.open(str);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStreamOpen);
            bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // Blank lines and lines starting with '#' after trimming are skipped, but kept
                // lines are added untrimmed, so surrounding spaces remain part of the asset path.
                if (!line.trim().startsWith("#") && !line.trim().isEmpty()) {
                    arrayList.add(line);
                }
            }
        } catch (IOException e) {
            Log.e("CommonUtils", "Abort reading copy list file", e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    Log.e("CommonUtils", "Fail to close copy list file", e2);
                }
            }
        }
        return arrayList;
    }

    /**
     * Fixed subdirectory of the app's internal files directory; copyAsrAssetsIfNeeded uses it both
     * as copy target and for the nui.json presence check.
     */
    public static String getAsrDirectory(Context context) {
        return context.getApplicationContext().getFilesDir().toString() + "/asr_my";
    }

    /**
     * Advances the reader past a header of 3 + 8 bits plus two flag bits, then 5 more bits if the
     * first flag is set and 6 if the second is. The total is 13 to 24 bits; e.g. flags 1 and 0
     * skip 18 bits.
     */
    public static void skipHeaderFlags(DelayedAction delayedAction) {
        delayedAction.skipBits(3);
        delayedAction.skipBits(8);
        boolean zReadBit = delayedAction.readBit();
        boolean zReadBit2 = delayedAction.readBit();
        if (zReadBit) {
            delayedAction.skipBits(5);
        }
        if (zReadBit2) {
            delayedAction.skipBits(6);
        }
    }

    /**
     * Skips one block whose layout depends on its leading 2-bit type: type 0 has 6 more bits, type
     * 1 holds count entries of 7 bits, type 2 holds variable entries, and type 3 ends after the
     * count.
     */
    public static void skipBitstreamBlock(DelayedAction delayedAction) {
        int iReadBits = delayedAction.readBits(2);
        if (iReadBits == 0) {
            delayedAction.skipBits(6);
            return;
        }
        // count is one more than a 5/8/16-bit escaped length, so a first field of 0 means one
        // entry. A truncated stream makes readVariableLength return -1, giving a count of 0.
        int iReadVariableLength = readVariableLength(delayedAction, 5, 8, 16) + 1;
        if (iReadBits == 1) {
            // Type 1 entries are fixed width: a count of 3 skips 21 bits.
            delayedAction.skipBits(iReadVariableLength * 7);
            return;
        }
        if (iReadBits == 2) {
            boolean zReadBit = delayedAction.readBit();
            // One flag picks the field layout: set means scale 1 with 7- and 8-bit fields, clear
            // means scale 5 with 5- and 6-bit fields. With scale 5 a raw 6-bit value of 36 gives
            // 180.
            int i = zReadBit ? 1 : 5;
            int i2 = zReadBit ? 7 : 5;
            int i3 = zReadBit ? 8 : 6;
            for (int i4 = 0; i4 < iReadVariableLength; i4++) {
                boolean zReadBit2 = delayedAction.readBit();
                int iReadBits2 = 0;
                if (zReadBit2) {
                    delayedAction.skipBits(7);
                } else {
                    // A 2-bit value of 3 introduces an extra scaled field, and that field being
                    // non-zero adds one more bit to skip.
                    if (delayedAction.readBits(2) == 3 && delayedAction.readBits(i2) * i != 0) {
                        delayedAction.skipBit();
                    }
                    iReadBits2 = delayedAction.readBits(i3) * i;
                    // Values other than 0 and 180 carry one extra bit here, and they may also
                    // trigger the follow-up check after the branch.
                    if (iReadBits2 != 0 && iReadBits2 != 180) {
                        delayedAction.skipBit();
                    }
                    delayedAction.skipBit();
                }
                // A set bit here advances the index a second time, so one parsed entry can consume
                // two of the counted entries.
                if (iReadBits2 != 0 && iReadBits2 != 180 && delayedAction.readBit()) {
                    i4++;
                }
            }
        }
    }

    /**
     * Reads an escaped length: i bits, then i2 more if all i bits were ones, then i3 more if those
     * were also all ones, summing each part. With (5, 8, 16), bits 31 then 10 give 41, and 31 then
     * 255 then 4 give 290.
     */
    public static int readVariableLength(
            DelayedAction delayedAction, int i, int i2, int i3) {
        // Widths above 31 would overflow the shifts, and checkedAdd throws ArithmeticException if
        // the largest possible sum exceeds int range.
        Assertions.checkArgument(Math.max(Math.max(i, i2), i3) <= 31);
        int i4 = (1 << i) - 1;
        int i5 = (1 << i2) - 1;
        IntMath.checkedAdd(IntMath.checkedAdd(i4, i5), 1 << i3);
        // -1 signals that the stream ran out before a field could be read; callers must treat it
        // as truncation.
        if (delayedAction.bitsAvailable() < i) {
            return -1;
        }
        int bits = delayedAction.readBits(i);
        if (bits == i4) {
            if (delayedAction.bitsAvailable() < i2) {
                return -1;
            }
            int bits2 = delayedAction.readBits(i2);
            bits += bits2;
            if (bits2 == i5) {
                if (delayedAction.bitsAvailable() < i3) {
                    return -1;
                }
                return bits + delayedAction.readBits(i3);
            }
        }
        return bits;
    }

    /**
     * Requires API 31; returns null below that or when the display reports no corner at that
     * position. Position values 0 to 3 are RoundedCorner's top-left, top-right, bottom-right and
     * bottom-left, and map to the same numbers.
     */
    public static RoundedCornerInfo getRoundedCornerInfo(Display display, int i) {
        RoundedCorner roundedCorner;
        if (Build.VERSION.SDK_INT < 31 || (roundedCorner = display.getRoundedCorner(i)) == null) {
            return null;
        }
        int position = roundedCorner.getPosition();
        int i2;
        if (position != 0) {
            i2 = 1;
            if (position != 1) {
                i2 = 2;
                if (position != 2) {
                    i2 = 3;
                    if (position != 3) {
                        // Any other position is rejected through ErrorReporter rather than mapped.
                        ErrorReporter.throwIllegalArgument(StringFormat.format(position, "Invalid position: "));
                        return null;
                    }
                }
            }
        } else {
            i2 = 0;
        }
        int radius = roundedCorner.getRadius();
        Point centerOfCurvature = roundedCorner.getCenter();
        return new RoundedCornerInfo(i2, radius, centerOfCurvature);
    }

    /**
     * Concatenates the arrays in argument order; no arguments give an empty array, and a null
     * element throws.
     */
    public static byte[] concatBytes(byte[]... bArr) {
        int iLength = 0;
        for (byte[] bArr2 : bArr) {
            // Checked before adding so the running total cannot wrap: arrays of 2^30 and 2^30
            // bytes exceed Integer.MAX_VALUE and are rejected.
            if (iLength > Integer.MAX_VALUE - bArr2.length) {
                ErrorReporter.throwIllegalArgument("exceeded size limit");
                return null;
            }
            iLength += bArr2.length;
        }
        byte[] bArr3 = new byte[iLength];
        int length = 0;
        for (byte[] bArr4 : bArr) {
            System.arraycopy(bArr4, 0, bArr3, length, bArr4.length);
            length += bArr4.length;
        }
        return bArr3;
    }

    /**
     * Decodes the first i bytes of bArr, downsampled when i2 is not -1, and applies only the
     * rotation implied by the EXIF orientation. Undecodable data throws IllegalStateException;
     * EXIF read errors surface as IOException.
     */
    public static Bitmap decodeOrientedBitmap(int i, int i2, byte[] bArr)
            throws IOException {
        int rotation = 0;
        int exifOrientation = 1;
        BitmapFactory.Options options;
        // A bounds-only pass reads the size without allocating pixels, then the sample size
        // doubles until the longest side fits: 4000 px with a limit of 1000 gives inSampleSize 4.
        if (i2 != -1) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bArr, 0, i, options);
            int max = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (max > i2) {
                options.inSampleSize *= 2;
                max /= 2;
            }
        } else {
            options = null;
        }
        Bitmap bitmapDecodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, i, options);
        if (options != null) {
            options.inSampleSize = 1;
        }
        if (bitmapDecodeByteArray == null) {
            throw ExceptionHelper.attachMessage(new IllegalStateException(), "Could not decode image data");
        }
        ExifReader exifReader;
        // EXIF is read from the whole array, not just the first i bytes.
        try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bArr)) {
            exifReader = new ExifReader(byteArrayInputStream);
        }
        ExifTag tag = exifReader.getTag("Orientation");
        // A missing or non-numeric Orientation tag leaves the default 1, which means no rotation.
        if (tag != null) {
            try {
                exifOrientation = tag.getIntValue(exifReader.byteOrder);
            } catch (NumberFormatException unused) {
            }
        }
        // Values 3 and 4 rotate 180, 6 and 7 rotate 90, 5 and 8 rotate 270; the mirroring in 2, 4,
        // 5 and 7 is not applied here, and 1, 2 and unknown values keep rotation 0.
        switch (exifOrientation) {
            case 3:
            case 4:
                rotation = 180;
                break;
            case 5:
            case 8:
                rotation = 270;
                break;
            case 6:
            case 7:
                rotation = 90;
                break;
            default:
                break;
        }
        // No rotation returns the decoded bitmap itself instead of a copy.
        if (rotation == 0) {
            return bitmapDecodeByteArray;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(
                bitmapDecodeByteArray,
                0,
                0,
                bitmapDecodeByteArray.getWidth(),
                bitmapDecodeByteArray.getHeight(),
                matrix,
                false);
    }

    /**
     * XORs i bytes from byteBuffer2 and byteBuffer3 into byteBuffer, advancing all three positions
     * by i.
     */
    public static final void xorBuffers(
            ByteBuffer byteBuffer, ByteBuffer byteBuffer2, ByteBuffer byteBuffer3, int i) {
        // Every buffer must have at least i bytes remaining and i must not be negative, so the
        // loop cannot run past a limit.
        if (i < 0 || byteBuffer2.remaining() < i || byteBuffer3.remaining() < i || byteBuffer.remaining() < i) {
            ErrorReporter.throwIllegalArgument(
                    "That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
            return;
        }
        for (int i2 = 0; i2 < i; i2++) {
            byteBuffer.put((byte) (byteBuffer2.get() ^ byteBuffer3.get()));
        }
    }

    /**
     * Writes text in charset, in chunks, so a long string is never encoded into one large byte
     * array. Strings under 16384 chars take the direct getBytes path.
     */
    public static final void writeStringChunked(FileOutputStream fileOutputStream, String text, Charset charset)
            throws IOException {
        // Below 16384 chars the whole string is encoded at once; longer text goes through the
        // chunked encoder.
        if (text.length() < 16384) {
            fileOutputStream.write(text.getBytes(charset));
            return;
        }
        // REPLACE means malformed or unmappable input writes the charset's replacement bytes
        // instead of throwing.
        CharsetEncoder encoder =
                charset
                        .newEncoder()
                        .onMalformedInput(CodingErrorAction.REPLACE)
                        .onUnmappableCharacter(CodingErrorAction.REPLACE);
        CharBuffer charBuffer = CharBuffer.allocate(8192);
        // 8192 chars times the worst-case bytes per char always fits one full chunk, so each
        // encode call should consume all input it can and report underflow.
        ByteBuffer byteBuffer =
                ByteBuffer.allocate(8192 * (int) Math.ceil(encoder.maxBytesPerChar()));
        // Number of chars carried over at the start of the char buffer from the previous chunk
        int carried = 0;
        int end;
        for (int start = 0; start < text.length(); start = end) {
            // Room left after any carried char: with one carried, 8191 new chars are read.
            int count = Math.min(8192 - carried, text.length() - start);
            end = start + count;
            // New chars are copied after the carried slot, so a high surrogate left from the last
            // chunk is rejoined with its low surrogate.
            text.getChars(start, end, charBuffer.array(), carried);
            charBuffer.limit(count + carried);
            // Assumes one char is left over; reset to 0 below when the encoder consumed
            // everything.
            carried = 1;
            // endOfInput is true only for the final chunk, so a surrogate split across chunks is
            // held back rather than replaced.
            if (!encoder
                    .encode(charBuffer, byteBuffer, end == text.length())
                    .isUnderflow()) {
                // Overflow or an error result is treated as an invariant failure, since the byte
                // buffer was sized for a full chunk.
                ErrorReporter.throwIllegalState("Check failed.");
                break;
            }
            fileOutputStream.write(byteBuffer.array(), 0, byteBuffer.position());
            if (charBuffer.position() != charBuffer.limit()) {
                // The single unconsumed char, at most a high surrogate, is moved to index 0 for
                // the next round.
                charBuffer.put(0, charBuffer.get());
            } else {
                carried = 0;
            }
            charBuffer.clear();
            byteBuffer.clear();
        }
    }

    /**
     * Copies an asset file or directory tree to targetPath, returning false at the first failed
     * entry. AssetManager.list returns an empty array for a plain file, so that case is copied as
     * one file.
     */
    public static boolean copyAssetTree(AssetManager assetManager, String assetPath, String targetPath) {
        try {
            String[] list = assetManager.list(assetPath);
            boolean copied = true;
            if (list.length == 0) {
                return copyAssetFile(assetManager, assetPath, targetPath);
            }
            File file = new File(targetPath);
            if (!file.exists()) {
                // mkdirs creates missing parents too; its result is not checked, so a directory
                // that cannot be made shows up as a failed file copy.
                file.mkdirs();
            }
            int i = 0;
            while (true) {
                if (i >= list.length) {
                    break;
                }
                if (list[i].equals("") || list[i] == null) {
                    i++;
                } else {
                    // Child paths are built by appending "/name" to both sides, so "models" with
                    // child "a.bin" copies asset "models/a.bin" to target "…/models/a.bin".
                    copied =
                            copyAssetTree(
                                    assetManager,
                                    assetPath + "/" + list[i],
                                    targetPath + "/" + list[i]);
                    if (!copied) {
                        break;
                    }
                    i++;
                }
            }
            return copied;
        } catch (Exception e) {
            Log.e("CommonUtils", "Abort copying asset files", e);
            return false;
        }
    }

    /**
     * Copies one asset to targetPath, overwriting any existing file; returns false and logs on any
     * failure.
     */
    public static boolean copyAssetFile(AssetManager assetManager, String assetPath, String targetPath) {
        // Asset paths are relative to the assets root, so a leading '/' from the tree walk is
        // dropped.
        if (assetPath.length() > 0 && assetPath.charAt(0) == '/') {
            assetPath = assetPath.substring(1);
        }
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetPath);
            // Creating the file is not strictly needed because FileOutputStream creates it; its
            // result is ignored.
            new File(targetPath).createNewFile();
            outputStream = new FileOutputStream(targetPath);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (Exception e) {
            Log.e("CommonUtils", "Abort copying asset files from [" + assetPath + "] to [" + targetPath + "]", e);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    Log.e("CommonUtils", "" + e2);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e3) {
                    Log.e("CommonUtils", "", e3);
                }
            }
        }
    }

    /**
     * Returns a new array of the i2 bytes bArr[i..i+i2) XORed with bArr2[0..i2). Example:
     * xorBytes([1,2,3], 1, [7,7], 2) gives [2^7, 3^7] = [5, 4].
     */
    public static final byte[] xorBytes(byte[] bArr, int i, byte[] bArr2, int i2) {
        // bArr must hold i2 bytes from offset i and i2 must not be negative.
        if (i2 < 0 || bArr.length - i2 < i || bArr2.length - i2 < 0) {
            ErrorReporter.throwIllegalArgument(
                    "That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
            return null;
        }
        byte[] bArr3 = new byte[i2];
        for (int i3 = 0; i3 < i2; i3++) {
            bArr3[i3] = (byte) (bArr[i3 + i] ^ bArr2[i3]);
        }
        return bArr3;
    }

    /**
     * Doubles a 16-byte block in GF(2^128): shifts the whole block left by one bit and, if the
     * dropped top bit was 1, XORs 0x87 (135) into the last byte.
     */
    public static byte[] doubleGfBlock(byte[] bArr) {
        if (bArr.length != 16) {
            ErrorReporter.throwIllegalArgument("value must be a block.");
            return null;
        }
        byte[] bArr2 = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Each byte is shifted left and takes its low bit from the high bit of the next byte,
            // so the shift crosses byte boundaries.
            byte b = (byte) ((bArr[i] << 1) & 254);
            bArr2[i] = b;
            if (i < 15) {
                bArr2[i] = (byte) (((byte) ((bArr[i + 1] >> 7) & 1)) | b);
            }
        }
        // bArr[0] >> 7 is -1 (all ones) when the top bit is set and 0 otherwise, so the mask
        // yields 0x87 or 0. Example: a block 0x80 followed by 15 zero bytes becomes 15 zero bytes
        // and 0x87.
        bArr2[15] = (byte) ((135 & (bArr[0] >> 7)) ^ bArr2[15]);
        return bArr2;
    }

    /**
     * Builds a failure report with ok false, the error and step log, and the current routes.
     * Calling getAudioRoutes here also resets the audio mode as a side effect.
     */
    public static Map buildAudioStatus(
            String str, ArrayList<String> arrayList, Context context, AudioManager audioManager) {
        return MapsKt.mapOf(
                new Pair("ok", Boolean.FALSE),
                new Pair("error", str),
                new Pair("steps", arrayList),
                new Pair("routes", getAudioRoutes(context, audioManager)),
                new Pair("oem", PlatformUtils.getOemName()));
    }

    /**
     * Any null or empty entry is reported, and nothing is requested. Below API 33,
     * POST_NOTIFICATIONS entries are left out, and when every entry is one, no request is made.
     */
    public static void requestPermissionsFiltered(
            Activity activity, String[] permissions, int requestCode) {
        String[] filtered;
        // Indices rather than values are recorded so duplicates of POST_NOTIFICATIONS are each
        // dropped.
        HashSet skipped = new HashSet();
        for (int index = 0; index < permissions.length; index++) {
            if (TextUtils.isEmpty(permissions[index])) {
                ErrorReporter.throwIllegalArgument(
                        Logger.buildMessage(new StringBuilder("Permission request for permissions "), Arrays.toString(permissions), " must not contain null or empty values"));
                return;
            }
            if (Build.VERSION.SDK_INT < 33
                    && TextUtils.equals(permissions[index], "android.permission.POST_NOTIFICATIONS")) {
                skipped.add(index);
            }
        }
        int size = skipped.size();
        if (size > 0) {
            filtered = new String[permissions.length - size];
        } else {
            filtered = permissions;
        }
        if (size > 0) {
            // When every entry is skipped no request is made; Android would not deliver a result
            // for that requestCode.
            if (size == permissions.length) {
                return;
            }
            // Kept entries preserve their original order: [CAMERA, POST_NOTIFICATIONS] on API 32
            // requests [CAMERA].
            int kept = 0;
            for (int index = 0; index < permissions.length; index++) {
                if (!skipped.contains(index)) {
                    filtered[kept] = permissions[index];
                    kept++;
                }
            }
        }
        activity.requestPermissions(filtered, requestCode);
    }

    /**
     * XORs two arrays of equal length into a new array via xorBytes at offset 0; differing lengths
     * are rejected.
     */
    public static final byte[] xorEqualLengthBytes(byte[] x, byte[] y) {
        if (x.length == y.length) {
            return xorBytes(x, 0, y, x.length);
        }
        ErrorReporter.throwIllegalArgument("The lengths of x and y should match.");
        return null;
    }

    /**
     * Applies only the mirror part of an EXIF orientation: 2 and 7 flip horizontally, 4 and 5 flip
     * vertically, each around the bitmap centre. Returns null for null input.
     */
    public static Bitmap applyExifOrientation(Bitmap bitmap, int i) {
        if (bitmap == null) {
            return bitmap;
        }
        // Orientations 1, 3, 6 and 8 are pure rotations or none, so the bitmap is returned
        // untouched.
        if (i == 1 || i == 3 || i == 6 || i == 8) {
            return bitmap;
        }
        if (i != 2 && i != 4 && i != 5 && i != 7) {
            // Values outside 1 to 8 are logged through Logger and the bitmap is returned as is.
            Logger.reportFailure(i, "Unknown EXIF orientation: ", "ImageUtils");
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        if (i != 2) {
            if (i != 7) {
                if (i != 4) {
                    if (i != 5) {
                        return bitmap;
                    }
                    matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                } else {
                    matrix.setScale(1.0f, -1.0f, width / 2.0f, height / 2.0f);
                }
            } else {
                matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f);
            }
        } else {
            matrix.setScale(-1.0f, 1.0f, width / 2.0f, height / 2.0f);
        }
        Bitmap bitmapCreateBitmap =
                Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // When a new bitmap was created the input is recycled, so callers must not use the bitmap
        // they passed in afterwards.
        if (bitmapCreateBitmap != bitmap) {
            bitmap.recycle();
        }
        return bitmapCreateBitmap;
    }

    public static final EnumEntries enumEntries(Enum[] enumArr) {
        return EnumEntriesKt.enumEntries(enumArr);
    }

    /**
     * '[' follows 'Z' in ASCII, so this accepts exactly 'A' to 'Z'.
     */
    public static boolean isUpperCaseLetter(char c) {
        return 'A' <= c && c < '[';
    }

    /**
     * Compares case-insensitively for ASCII letters only; other characters must match exactly.
     */
    public static boolean equalsIgnoreCaseAscii(String str, String str2) {
        int length = str.length();
        if (str == str2) {
            return true;
        }
        if (length != str2.length()) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char cCharAt = str.charAt(i);
            char cCharAt2 = str2.charAt(i);
            if (cCharAt != cCharAt2) {
                // OR with 0x20 lowercases a letter and subtracting 'a' gives 0 to 25; non-letters
                // wrap around as unsigned chars to 26 or more. 'Q' becomes 16 like 'q', while '@'
                // becomes '`' and then 65535, which is rejected.
                char c = (char) ((cCharAt | ' ') - 'a');
                if (c >= 26 || c != ((char) ((cCharAt2 | ' ') - 'a'))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Lowercases only ASCII 'A' to 'Z' and returns the same instance when none are present, so no
     * copy is made in the common case.
     */
    public static String toLowerCaseAscii(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (isUpperCaseLetter(str.charAt(i))) {
                // Copying starts at the first uppercase letter; XOR with 0x20 flips its case:
                // "aBc" becomes "abc".
                char[] charArray = str.toCharArray();
                for (int i2 = i; i2 < length; i2++) {
                    char c = charArray[i2];
                    if (isUpperCaseLetter(c)) {
                        charArray[i2] = (char) (c ^ ' ');
                    }
                }
                return String.valueOf(charArray);
            }
        }
        return str;
    }

    /**
     * Mirror of toLowerCaseAscii for 'a' to 'z' (97 to 122); non-ASCII letters such as 'é' are
     * left alone.
     */
    public static String toUpperCaseAscii(String str) {
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char cCharAt = str.charAt(i);
            if (97 <= cCharAt && cCharAt < 123) {
                char[] charArray = str.toCharArray();
                for (int i2 = i; i2 < length; i2++) {
                    char c = charArray[i2];
                    if (97 <= c && c < 123) {
                        charArray[i2] = (char) (c ^ ' ');
                    }
                }
                return String.valueOf(charArray);
            }
        }
        return str;
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity is found; returns
     * null for null or for a chain that ends without one.
     */
    public static Activity unwrapActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return unwrapActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Sends the maximum window size and density to the renderer; does nothing when the context is
     * not backed by an Activity.
     */
    public static void updateDisplayMetrics(Context context, RendererBridge rendererBridge) {
        Activity activityUnwrapActivity = unwrapActivity(context);
        if (activityUnwrapActivity == null) {
            return;
        }
        DisplayConfig.instance.getClass();
        int flags = DisplayFlags.flags;
        int sdkInt = Build.VERSION.SDK_INT;
        Rect rect;
        // API 30+ uses the maximum window bounds; older levels use the default display's real
        // size, which includes system bars.
        if (sdkInt >= 30) {
            rect = activityUnwrapActivity.getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds();
        } else {
            Object systemService = activityUnwrapActivity.getSystemService("window");
            Display defaultDisplay = ((WindowManager) systemService).getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            rect = new Rect(0, 0, point.x, point.y);
        }
        MetricsProvider windowMetrics;
        if (sdkInt >= 30) {
            if (sdkInt < 30) {
                ErrorReporter.throwUnsupportedOperation("Incompatible SDK version");
                return;
            }
            windowMetrics = WindowMetricsHelper.instance.fromContext(activityUnwrapActivity);
        } else {
            windowMetrics = (sdkInt >= 36 ? new Api36MetricsProvider()
                    : sdkInt >= 35 ? new Api35MetricsProvider()
                    : sdkInt >= 34 ? new Api34MetricsProvider()
                    : sdkInt >= 31 ? new Api31MetricsProvider()
                    : sdkInt >= 30 ? new Api30MetricsProvider()
                    : sdkInt >= 29 ? new Api29MetricsProvider()
                    : new LegacyMetricsProvider()).build();
        }
        // Left must not exceed right and top must not exceed bottom; otherwise ArgumentChecks
        // fails and nothing is sent.
        int i2 = rect.left;
        int i3 = rect.top;
        int i4 = rect.right;
        int i5 = rect.bottom;
        if (i2 > i4) {
            ArgumentChecks.fail(StringFormat.format(i2, "Left must be less than or equal to right, left: ", i4, ", right: "));
            return;
        }
        if (i3 > i5) {
            ArgumentChecks.fail(StringFormat.format(i3, "top must be less than or equal to bottom, top: ", i5, ", bottom: "));
            return;
        }
        windowMetrics.getClass();
        float fWidth = new Rect(i2, i3, i4, i5).width();
        float fHeight = new Rect(i2, i3, i4, i5).height();
        float f = context.getResources().getDisplayMetrics().density;
        // The first argument passes a fixed display id of 0 along with width, height and density.
        rendererBridge.flutterJni.updateDisplayMetrics(0, fWidth, fHeight, f);
    }

    /**
     * Returns a map with keys outputs, inputs, hasBluetoothRoute, category, mode and oem. Each
     * device entry holds portType, portName and uid, and devices whose type has no name in
     * getAudioPortType are left out.
     */
    public static Map getAudioRoutes(Context context, AudioManager audioManager) {
        // Resets SCO, speakerphone and mode first, so calling this changes the current audio
        // routing.
        resetAudioToMediaMode(audioManager);
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        int i = 0;
        if (audioManager != null) {
            try {
                // 2 is AudioManager.GET_DEVICES_OUTPUTS; inputs are read below with 1.
                AudioDeviceInfo[] devices = audioManager.getDevices(2);
                for (AudioDeviceInfo audioDeviceInfo : devices) {
                    String audioPortType = getAudioPortType(audioDeviceInfo.getType());
                    if (audioPortType != null) {
                        Pair portTypeEntry = new Pair("portType", audioPortType);
                        CharSequence productName = audioDeviceInfo.getProductName();
                        // A missing product name falls back to the port type, so portName is never
                        // null.
                        String string = productName != null ? productName.toString() : null;
                        if (string == null) {
                            string = audioPortType;
                        }
                        Pair portNameEntry = new Pair("portName", string);
                        // uid is the colon MAC when one is available, otherwise the device id as
                        // text, e.g. "AA:BB:CC:DD:EE:FF" or "17".
                        String bluetoothMacAddress = getBluetoothMacAddress(audioDeviceInfo);
                        if (bluetoothMacAddress == null) {
                            bluetoothMacAddress = String.valueOf(audioDeviceInfo.getId());
                        }
                        arrayList.add(MapsKt.mapOf(portTypeEntry, portNameEntry, new Pair("uid", bluetoothMacAddress)));
                    }
                }
                AudioDeviceInfo[] devices2 = audioManager.getDevices(1);
                for (AudioDeviceInfo audioDeviceInfo2 : devices2) {
                    String audioPortType2 = getAudioPortType(audioDeviceInfo2.getType());
                    if (audioPortType2 != null) {
                        Pair portTypeEntry2 = new Pair("portType", audioPortType2);
                        CharSequence productName2 = audioDeviceInfo2.getProductName();
                        String string2 = productName2 != null ? productName2.toString() : null;
                        if (string2 == null) {
                            string2 = audioPortType2;
                        }
                        Pair portNameEntry2 = new Pair("portName", string2);
                        String bluetoothMacAddress2 = getBluetoothMacAddress(audioDeviceInfo2);
                        if (bluetoothMacAddress2 == null) {
                            bluetoothMacAddress2 = String.valueOf(audioDeviceInfo2.getId());
                        }
                        arrayList2.add(MapsKt.mapOf(portTypeEntry2, portNameEntry2, new Pair("uid", bluetoothMacAddress2)));
                    }
                }
            } catch (Exception e) {
                Log.w("GlassesA2dp", "getDevices failed: " + e);
            }
        }
        // Before API 31 no BLUETOOTH_CONNECT grant is needed; on 31+ the A2DP enrichment runs only
        // when it is granted (result 0).
        if (Build.VERSION.SDK_INT < 31 || checkPermissionCompat(context, "android.permission.BLUETOOTH_CONNECT") == 0) {
            try {
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                if (defaultAdapter != null) {
                    enrichA2dpDevices(defaultAdapter, arrayList);
                }
            } catch (Exception e2) {
                Log.w("GlassesA2dp", "A2DP MAC enrich failed: " + e2);
            }
        }
        // A route counts as Bluetooth when its portType contains A2DP, HFP or SCO, ignoring case;
        // "BluetoothLE" entries do not count.
        boolean hasBluetoothRoute = false;
        if (!arrayList.isEmpty()) {
            int size = arrayList.size();
            for (int i2 = 0; i2 < size; i2++) {
                Object portTypeValue = ((Map) arrayList.get(i2)).get("portType");
                String portType = (String) (portTypeValue instanceof String ? portTypeValue : null);
                if (portType == null) {
                    portType = "";
                }
                if (StringsKt.contains(portType, "A2DP", true)
                        || StringsKt.contains(portType, "HFP", true)
                        || StringsKt.contains(portType, "SCO", true)) {
                    hasBluetoothRoute = true;
                    break;
                }
            }
        }
        String oemName = PlatformUtils.getOemName();
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        int size2 = arrayList.size();
        while (i < size2) {
            Map map = (Map) arrayList.get(i);
            i++;
            // Only the log summary lists "portType/uid"; the returned outputs keep the full maps.
            arrayList3.add(map.get("portType") + "/" + map.get("uid"));
        }
        Log.i("GlassesA2dp", "checkAudioRoutes oem=" + oemName + " hasBt=" + hasBluetoothRoute + " outputs=" + arrayList3);
        Pair outputsEntry = new Pair("outputs", arrayList);
        Pair inputsEntry = new Pair("inputs", arrayList2);
        Pair hasBluetoothRouteEntry = new Pair("hasBluetoothRoute", Boolean.valueOf(hasBluetoothRoute));
        Pair categoryEntry = new Pair("category", "android");
        // Read after the reset at the start of this method.
        String mode = (audioManager == null || !audioManager.isBluetoothScoOn()) ? "normal" : "sco";
        Pair[] entries = new Pair[6];
        entries[0] = outputsEntry;
        entries[1] = inputsEntry;
        entries[2] = hasBluetoothRouteEntry;
        entries[3] = categoryEntry;
        entries[4] = new Pair("mode", mode);
        String oemName2 = PlatformUtils.getOemName();
        entries[5] = new Pair("oem", oemName2);
        return MapsKt.mapOf(entries);
    }

    /**
     * Maps AudioDeviceInfo types to labels: 1 earpiece, 2 built-in speaker, 7 Bluetooth SCO
     * (labelled HFP), 8 Bluetooth A2DP, 26 BLE headset; anything else gives null and is dropped by
     * getAudioRoutes.
     */
    public static String getAudioPortType(int i) {
        if (i == 1) {
            return "Receiver";
        }
        if (i == 2) {
            return "Speaker";
        }
        if (i == 7) {
            return "BluetoothHFP";
        }
        if (i == 8) {
            return "BluetoothA2DP";
        }
        if (i != 26) {
            return null;
        }
        return "BluetoothLE";
    }

    /**
     * Calls BluetoothA2dp.connect by reflection and appends the outcome to steps; failures,
     * including a missing method, append the exception's simple class name instead of throwing.
     */
    public static void logA2dpConnect(BluetoothA2dp bluetoothA2dp, BluetoothDevice bluetoothDevice, ArrayList steps) {
        try {
            Object result =
                    BluetoothA2dp.class
                            .getMethod("connect", BluetoothDevice.class)
                            .invoke(bluetoothA2dp, bluetoothDevice);
            // A result that is not a Boolean is recorded as true.
            Boolean connected = result instanceof Boolean ? (Boolean) result : null;
            steps.add(
                    "a2dp.connect=" + (connected != null ? connected.booleanValue() : true));
        } catch (Exception e) {
            steps.add("a2dp.connect_fail:" + e.getClass().getSimpleName());
        }
    }

    /**
     * Reads a boolean from the application's manifest meta-data; 128 is
     * PackageManager.GET_META_DATA. Missing meta-data or a missing key gives false.
     */
    public static boolean isContentSizingEnabled(Context context) {
        Context applicationContext = context.getApplicationContext();
        BaseBundle metaData;
        try {
            metaData = applicationContext.getPackageManager()
                    .getApplicationInfo(applicationContext.getPackageName(), 128).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ContentSizingFlag", "Could not get metadata", e);
            metaData = null;
        }
        return metaData != null && metaData.getBoolean("io.flutter.embedding.android.EnableContentSizing", false);
    }

    /**
     * Chooses a registration path by API level: ReceiverCompat on 33+ and on 26 to 32, the
     * four-argument registerReceiver below 26, where null permission and handler mean no sender
     * permission and the main thread.
     */
    public static void registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= 33) {
            ReceiverCompat.registerForApi33(context, broadcastReceiver, intentFilter);
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                ReceiverCompat.registerForApi26(context, broadcastReceiver, intentFilter);
                return;
            }
            context.registerReceiver(broadcastReceiver, intentFilter, null, null);
        }
    }

    /**
     * Returns i limited to [lower, upper]: range [1, 2] with 6 gives 2, with 0 gives 1.
     */
    public static int clampToRange(Range range, int i) {
        if (((Number) range.getLower()).intValue() > i) {
            return ((Number) range.getLower()).intValue();
        }
        return ((Number) range.getUpper()).intValue() < i ? ((Number) range.getUpper()).intValue() : i;
    }

    /**
     * When format is unsupported, bitrate (when set) and channel count are clamped and the sample
     * rate is snapped to the nearest listed rate, then support is checked again. format is changed
     * in place either way, but formatSpec is filled only on success.
     */
    public static boolean applySupportedAudioFormat(
            MediaCodecInfo.CodecCapabilities capabilities, AudioFormatSpec formatSpec, MediaFormat format) {
        // The adjusted format is checked a second time; it may still be unsupported, for example
        // when only the codec's other limits were violated.
        boolean formatSupported = capabilities.isFormatSupported(format);
        if (!formatSupported) {
            MediaCodecInfo.AudioCapabilities audioCapabilities = capabilities.getAudioCapabilities();
            if (audioCapabilities != null) {
                Range<Integer> bitrateRange = audioCapabilities.getBitrateRange();
                if (format.containsKey("bitrate")) {
                    // Bitrate is clamped only if the format already has one, so no bitrate key is
                    // added.
                    format.setInteger("bitrate", clampToRange(bitrateRange, format.getInteger("bitrate")));
                }
                if (audioCapabilities.getSupportedSampleRates() != null) {
                    int[] supportedSampleRates = audioCapabilities.getSupportedSampleRates();
                    // The sample rate is replaced by the closest entry in the supported list, as
                    // chosen by PlatformUtils.findNearestValue; codecs that accept any rate in a
                    // range return null here and keep the rate.
                    format.setInteger("sample-rate",
                            PlatformUtils.findNearestValue(format.getInteger("sample-rate"), supportedSampleRates));
                }
                // Channels are clamped to 1 through the codec's maximum: 6 channels with a maximum
                // of 2 become 2.
                format.setInteger("channel-count",
                        clampToRange(new Range<>(1, audioCapabilities.getMaxInputChannelCount()),
                                format.getInteger("channel-count")));
            }
            formatSupported = capabilities.isFormatSupported(format);
        }
        if (formatSupported) {
            formatSpec.sampleRate = format.getInteger("sample-rate");
            formatSpec.channelCount = format.getInteger("channel-count");
            if (format.containsKey("bitrate")) {
                formatSpec.bitrate = format.getInteger("bitrate");
            }
        }
        return formatSupported;
    }

    /**
     * Starts block as a coroutine with completion as its continuation and resumes it through its
     * dispatcher. A failure while starting is reported to completion and then rethrown.
     */
    public static final void startCoroutineCancellable(
            Function2 block, ScopedCoroutine receiver, ScopedCoroutine completion) {
        try {
            Continuation continuation = IntrinsicsKt.intercepted(
                    IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(continuation, Unit.INSTANCE);
        } catch (Throwable e) {
            Throwable cause = e;
            // A WrappedException is unwrapped so completion and the caller see the original cause.
            if (cause instanceof WrappedException) {
                cause = ((WrappedException) cause).cause;
            }
            completion.resumeWith(ResultKt.createFailure(cause));
            // completion is resumed with the failure before rethrowing, so code waiting on it is
            // not left suspended.
            throw sneakyThrow(cause);
        }
    }

    /**
     * Depth-first pre-order search: the view itself is tested before its children, and the search
     * stops at the first match.
     */
    public static boolean containsMatchingView(View view, ViewMatcher viewMatcher) {
        if (view == null) {
            return false;
        }
        if (viewMatcher.matches(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                if (containsMatchingView(viewGroup.getChildAt(i), viewMatcher)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks in the "outputs" list of a getAudioRoutes map for an A2DP entry whose uid equals uid
     * as a MAC. "aa-bb-cc-dd-ee-ff" matches "AA:BB:CC:DD:EE:FF"; a missing or non-list outputs
     * value gives false.
     */
    public static boolean hasA2dpOutputForUid(String uid, Map routes) {
        Object outputsValue = routes.get("outputs");
        List outputs = (List) (outputsValue instanceof List ? outputsValue : null);
        if (outputs == null) {
            return false;
        }
        Iterator it = outputs.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            Map output;
            if (next instanceof Map) {
                output = (Map) next;
            } else {
                output = null;
            }
            if (output != null) {
                Object portTypeValue = output.get("portType");
                String portType = (String) (portTypeValue instanceof String ? portTypeValue : null);
                if (portType != null && StringsKt.contains(portType, "A2DP", true)) {
                    Object uidValue = output.get("uid");
                    if (macAddressesEqual((String) (uidValue instanceof String ? uidValue : null), uid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Two addresses are equal only if both normalize to 12 hex digits and match; null or malformed
     * input is never equal, even to itself.
     */
    public static boolean macAddressesEqual(String first, String second) {
        String normalizedSecond;
        String normalizedFirst;
        return (first == null || (normalizedFirst = normalizeMacAddress(first)) == null || (normalizedSecond = normalizeMacAddress(second)) == null || !normalizedFirst.equals(normalizedSecond)) ? false : true;
    }

    /**
     * Converts Java values into org.json values recursively; any exception during conversion makes
     * the whole result null.
     */
    public static Object toJsonValue(Object obj) {
        if (obj == null) {
            return JSONObject.NULL;
        }
        if (obj instanceof JSONArray) {
            return obj;
        }
        try {
            // Collections and arrays of any element type become JSONArray, converting each element
            // the same way.
            if (obj instanceof Collection) {
                JSONArray jSONArray = new JSONArray();
                Iterator it = ((Collection) obj).iterator();
                while (it.hasNext()) {
                    jSONArray.put(toJsonValue(it.next()));
                }
                return jSONArray;
            }
            if (obj instanceof JSONObject) {
                return obj;
            }
            // JSONObject.NULL passes through so an existing null marker is not converted again.
            if (obj.equals(JSONObject.NULL)) {
                return obj;
            }
            if (obj.getClass().isArray()) {
                JSONArray jSONArray2 = new JSONArray();
                int length = Array.getLength(obj);
                for (int i = 0; i < length; i++) {
                    jSONArray2.put(toJsonValue(Array.get(obj, i)));
                }
                return jSONArray2;
            }
            if (!(obj instanceof Map)) {
                if (!(obj instanceof Boolean)
                        && !(obj instanceof Byte)
                        && !(obj instanceof Character)
                        && !(obj instanceof Double)
                        && !(obj instanceof Float)
                        && !(obj instanceof Integer)
                        && !(obj instanceof Long)
                        && !(obj instanceof Short)) {
                    // Boxed primitives and strings are kept; other java.* objects become their
                    // toString text, and any other class becomes null.
                    return obj instanceof String ? obj : obj.getClass().getPackage().getName().startsWith("java.") ? obj.toString() : null;
                }
                return obj;
            }
            JSONObject jSONObject = new JSONObject();
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                // Map keys are cast to String, so a non-string key throws ClassCastException and
                // the whole conversion returns null.
                jSONObject.put((String) entry.getKey(), toJsonValue(entry.getValue()));
            }
            return jSONObject;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Reads four values from AttrIds.ATTRS at indices 0, 9, 8 and 10, with defaults 1, 1, false
     * and false when unset.
     */
    public static ParsedAttributes parseStyledAttributes(Context context, AttributeSet attributeSet, int i, int i2) {
        ParsedAttributes parsedAttributes = new ParsedAttributes();
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, AttrIds.ATTRS, i, i2);
        parsedAttributes.primary = typedArrayObtainStyledAttributes.getInt(0, 1);
        parsedAttributes.secondary = typedArrayObtainStyledAttributes.getInt(9, 1);
        parsedAttributes.enabled = typedArrayObtainStyledAttributes.getBoolean(8, false);
        parsedAttributes.visible = typedArrayObtainStyledAttributes.getBoolean(10, false);
        // The TypedArray is recycled after the last read; reading from it afterwards is not
        // allowed.
        typedArrayObtainStyledAttributes.recycle();
        return parsedAttributes;
    }

    /**
     * Stops Bluetooth SCO, turns SCO and speakerphone off and sets mode 0 (MODE_NORMAL). Null does
     * nothing, and the first exception skips the remaining steps and is only logged.
     */
    public static void resetAudioToMediaMode(AudioManager audioManager) {
        try {
            if (audioManager != null) {
                audioManager.stopBluetoothSco();
            }
            if (audioManager != null) {
                audioManager.setBluetoothScoOn(false);
            }
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(false);
            }
            if (audioManager != null) {
                audioManager.setMode(0);
            }
        } catch (Exception e) {
            Log.w("GlassesA2dp", "ensureMediaSafeMode: " + e);
        }
    }

    /**
     * Uppercases, strips every non-hex character and requires exactly 12 digits:
     * "aa:bb:cc:dd:ee:ff" gives "AABBCCDDEEFF", while "AA:BB:CC" and blank input give null.
     */
    public static String normalizeMacAddress(String str) {
        if (str == null || StringsKt.isBlank(str)) {
            return null;
        }
        String upperCase = str.toUpperCase(Locale.ROOT);
        String hexDigits =
                Pattern.compile("[^0-9A-F]").matcher(upperCase).replaceAll("");
        if (hexDigits.length() == 12) {
            return hexDigits;
        }
        return null;
    }

    /**
     * Parses serialized EncryptedKeyset bytes, the inverse of serializeKeysetHandle; a parse
     * failure becomes GeneralSecurityException. The object identifier from the key data decides
     * whether the registry wraps the result.
     */
    public static CryptoKey parseKeysetHandle(byte[] bArr) throws GeneralSecurityException {
        EncryptedKeyset encryptedKeyset;
        try {
            encryptedKeyset = EncryptedKeyset.parseFrom(bArr, ExtensionRegistryLite.getEmptyRegistry());
        } catch (IOException e) {
            throw new GeneralSecurityException("Failed to parse proto", e);
        }
        KeysetRegistry registry = KeysetRegistry.INSTANCE;
        ObjectIdentifier objectIdentifier = KeyDataFactory.fromKeyData(encryptedKeyset.getKeyData());
        ProtoParametersSerialization delegate = new ProtoParametersSerialization(0, encryptedKeyset, objectIdentifier);
        RegistryEntry registryEntry = (RegistryEntry) registry.state.get();
        BindingKey bindingKey = new BindingKey(ProtoParametersSerialization.class, objectIdentifier);
        // Without a registered binding for this serialization class and identifier, the plain
        // KeysetHandleImpl is returned; otherwise the registry builds the handle.
        if (!registryEntry.bindings.containsKey(bindingKey)) {
            return new KeysetHandleImpl(delegate);
        }
        return registry.wrapDelegate(delegate);
    }

    /**
     * Returns the device address as a colon-separated uppercase MAC on API 28+, or null when it is
     * unavailable, blank, malformed or the fixed address excluded below.
     */
    public static String getBluetoothMacAddress(AudioDeviceInfo audioDeviceInfo) {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                String address = audioDeviceInfo.getAddress();
                address.getClass();
                // "02:00:00:00:00:00" is treated as no address rather than a real device.
                if (!StringsKt.isBlank(address) && !address.equals("02:00:00:00:00:00")) {
                    String normalized = normalizeMacAddress(address);
                    if (normalized != null) {
                        return toColonSeparatedMac(normalized);
                    }
                }
            } catch (Exception unused) {
            }
        }
        return null;
    }

    /**
     * Invokes a no-argument method reflectively and returns its Boolean result; a null method, a
     * failed call or a non-Boolean result all give false.
     */
    public static boolean callBooleanMethod(BluetoothDevice bluetoothDevice, Method method) {
        Boolean boolValueOf;
        if (method == null) {
            return false;
        }
        try {
            Object objInvoke = method.invoke(bluetoothDevice, new Object[0]);
            if (objInvoke instanceof Boolean) {
                boolValueOf = (Boolean) objInvoke;
            } else {
                boolValueOf = null;
            }
            if (boolValueOf != null) {
                return boolValueOf.booleanValue();
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * True when the default display (id 0) is HDR and lists type 1,
     * Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION.
     */
    public static boolean supportsDolbyVision(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService("display");
        Display display;
        if (displayManager != null) {
            display = displayManager.getDisplay(0);
        } else {
            display = null;
        }
        if (display != null && display.isHdr()) {
            Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
            if (hdrCapabilities != null) {
                int[] supportedHdrTypes = hdrCapabilities.getSupportedHdrTypes();
                for (int type : supportedHdrTypes) {
                    if (type == 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Edits the outputs list in place and only while the A2DP profile (2) is connected (2). A2DP
     * entries without a valid MAC uid get one from a connected bonded device; if no A2DP entry
     * exists at all, connected bonded audio devices are added as new ones.
     */
    public static void enrichA2dpDevices(BluetoothAdapter bluetoothAdapter, ArrayList arrayList) {
        try {
            if (bluetoothAdapter.getProfileConnectionState(2) != 2) {
                return;
            }
        } catch (Exception unused) {
            return;
        }
        Set bondedDevices = null;
        try {
            bondedDevices = bluetoothAdapter.getBondedDevices();
        } catch (SecurityException unused2) {
        }
        if (bondedDevices == null) {
            return;
        }
        // isConnected is looked up by reflection; if it cannot be found, method stays null,
        // callBooleanMethod reports every device as disconnected, and nothing is filled in or
        // added.
        Method method = null;
        try {
            method = BluetoothDevice.class.getMethod("isConnected", new Class[0]);
        } catch (Exception unused3) {
        }
        int i = 0;
        int size = arrayList.size();
        for (int i2 = 0; i2 < size; i2++) {
            Map map = (Map) arrayList.get(i2);
            Object obj = map.get("portType");
            String str = (String) (obj instanceof String ? obj : null);
            if (str != null && StringsKt.contains(str, "A2DP", true)) {
                Object obj2 = map.get("uid");
                // Only entries whose uid is not already a MAC, such as a numeric device id, are
                // filled in.
                if (normalizeMacAddress((String) (obj2 instanceof String ? obj2 : null)) == null) {
                    Object obj3 = map.get("portName");
                    String str2 = (String) (obj3 instanceof String ? obj3 : null);
                    BluetoothDevice bluetoothDevice2 = null;
                    // The first choice is a connected bonded device whose name equals the entry's
                    // portName.
                    for (Object next : bondedDevices) {
                        BluetoothDevice bluetoothDevice = (BluetoothDevice) next;
                        String strValueOf = null;
                        try {
                            strValueOf = bluetoothDevice.getName();
                        } catch (SecurityException unused4) {
                        }
                        if (strValueOf != null && !StringsKt.isBlank(strValueOf) && strValueOf.equals(str2) && callBooleanMethod(bluetoothDevice, method)) {
                            bluetoothDevice2 = bluetoothDevice;
                            break;
                        }
                    }
                    if (bluetoothDevice2 == null) {
                        // The fallback is the first connected bonded device whose class is
                        // audio/video (1024) or unknown; the first match in bonded-set iteration
                        // order wins.
                        for (Object next2 : bondedDevices) {
                            BluetoothDevice bluetoothDevice3 = (BluetoothDevice) next2;
                            try {
                                BluetoothClass bluetoothClass = bluetoothDevice3.getBluetoothClass();
                                // Skip devices that are not audio/video class
                                if (bluetoothClass != null && bluetoothClass.getMajorDeviceClass() != 1024) {
                                    continue;
                                }
                            } catch (Exception unused5) {
                            }
                            if (callBooleanMethod(bluetoothDevice3, method)) {
                                bluetoothDevice2 = bluetoothDevice3;
                                break;
                            }
                        }
                    }
                    if (bluetoothDevice2 != null) {
                        String strNormalizeMacAddress = normalizeMacAddress(bluetoothDevice2.getAddress());
                        if (strNormalizeMacAddress != null) {
                            String colonSeparatedMac = toColonSeparatedMac(strNormalizeMacAddress);
                            // A modified copy replaces the entry, so the original map is never
                            // written to.
                            LinkedHashMap linkedHashMap = new LinkedHashMap(map);
                            linkedHashMap.put("uid", colonSeparatedMac);
                            Object obj4 = linkedHashMap.get("portName");
                            String str3 = (String) (obj4 instanceof String ? obj4 : null);
                            // A blank portName becomes the device name, or the MAC when the name
                            // is unavailable.
                            if (str3 == null || StringsKt.isBlank(str3)) {
                                String strValueOf2 = null;
                                try {
                                    strValueOf2 = bluetoothDevice2.getName();
                                } catch (SecurityException unused6) {
                                }
                                if (strValueOf2 != null) {
                                    colonSeparatedMac = strValueOf2;
                                }
                                linkedHashMap.put("portName", colonSeparatedMac);
                            }
                            arrayList.set(i2, linkedHashMap);
                        }
                    }
                }
            }
        }
        // If any A2DP entry exists now, filled or not, no devices are added.
        if (!arrayList.isEmpty()) {
            int size2 = arrayList.size();
            for (int i3 = 0; i3 < size2; i3++) {
                Object obj5 = ((Map) arrayList.get(i3)).get("portType");
                String portType = (String) (obj5 instanceof String ? obj5 : null);
                if (portType != null && StringsKt.contains(portType, "A2DP", true)) {
                    return;
                }
            }
        }
        // Candidates are connected bonded devices of audio/video or unknown class.
        ArrayList arrayList2 = new ArrayList();
        for (Object obj6 : bondedDevices) {
            BluetoothDevice bluetoothDevice4 = (BluetoothDevice) obj6;
            if (callBooleanMethod(bluetoothDevice4, method)) {
                try {
                    BluetoothClass bluetoothClass2 = bluetoothDevice4.getBluetoothClass();
                    if (bluetoothClass2 != null && bluetoothClass2.getMajorDeviceClass() != 1024) {
                        continue;
                    }
                } catch (Exception unused7) {
                }
                arrayList2.add(obj6);
            }
        }
        int size3 = arrayList2.size();
        outer:
        while (i < size3) {
            Object obj7 = arrayList2.get(i);
            i++;
            BluetoothDevice bluetoothDevice5 = (BluetoothDevice) obj7;
            String strNormalizeMacAddress2 = normalizeMacAddress(bluetoothDevice5.getAddress());
            if (strNormalizeMacAddress2 != null) {
                String colonSeparatedMac2 = toColonSeparatedMac(strNormalizeMacAddress2);
                // Skipped when any entry already has the same MAC, including entries inserted
                // earlier in this loop, so each address is added once.
                if (!arrayList.isEmpty()) {
                    int size4 = arrayList.size();
                    for (int i4 = 0; i4 < size4; i4++) {
                        Object obj9 = ((Map) arrayList.get(i4)).get("uid");
                        if (macAddressesEqual((String) (obj9 instanceof String ? obj9 : null), colonSeparatedMac2)) {
                            continue outer;
                        }
                    }
                }
                Pair portTypeEntry = new Pair("portType", "BluetoothA2DP");
                String strValueOf3 = null;
                try {
                    strValueOf3 = bluetoothDevice5.getName();
                } catch (SecurityException unused8) {
                }
                if (strValueOf3 == null) {
                    strValueOf3 = colonSeparatedMac2;
                }
                // Each new entry goes to the front, so the last candidate added ends up first in
                // the list.
                arrayList.add(0, MapsKt.mapOf(portTypeEntry, new Pair("portName", strValueOf3), new Pair("uid", colonSeparatedMac2)));
            }
        }
    }

    /**
     * Equality where NaN equals NaN and the two zeros are equal, consistent with how deepHashCode
     * hashes doubles.
     */
    public static boolean doublesEqual(double d, double d2) {
        double d3 = d == 0.0d ? 0.0d : d;
        double d4 = d2 == 0.0d ? 0.0d : d2;
        return d3 == d4 || (Double.isNaN(d) && Double.isNaN(d2));
    }

    /**
     * Obtains a proxy for profile, waits up to timeoutMs for its callback, runs profileMapper on it
     * and then closes it. Returns null if the request fails or the proxy is not delivered in time.
     */
    public static Object withProfileProxy(Context context, BluetoothAdapter bluetoothAdapter, int profile, long timeoutMs, ProfileMapper profileMapper) {
        Object lock = new Object();
        Ref.ObjectRef proxy = new Ref.ObjectRef();
        Ref.BooleanRef done = new Ref.BooleanRef();
        BluetoothServiceListener serviceListener = new BluetoothServiceListener(profile, lock, proxy, done);
        boolean requested;
        try {
            // The listener receives lock, proxy and done, and fills proxy and sets done in its
            // callback; the wait below reads them under the same lock.
            requested = bluetoothAdapter.getProfileProxy(context.getApplicationContext(), serviceListener, profile);
        } catch (Exception e) {
            Log.w("GlassesA2dp", "getProfileProxy(" + profile + "): " + e);
            requested = false;
        }
        if (requested) {
            long deadline = System.currentTimeMillis() + timeoutMs;
            synchronized (lock) {
                while (!done.element && System.currentTimeMillis() < deadline) {
                    try {
                        // Waits in 200 ms slices until done or the deadline; an interrupt is
                        // swallowed and the wait goes on.
                        lock.wait(200L);
                    } catch (InterruptedException e2) {
                    }
                }
            }
            BluetoothProfile bluetoothProfile = (BluetoothProfile) proxy.element;
            if (bluetoothProfile != null) {
                try {
                    return profileMapper.map(bluetoothProfile);
                } finally {
                    try {
                        bluetoothAdapter.closeProfileProxy(profile, bluetoothProfile);
                    } catch (Exception unused) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * On API 31+, briefly routes communication to the A2DP output whose MAC matches uid, then
     * clears it and resets to media mode. Progress strings go to steps, and any failure
     * appends "commDevice_skip". With no matching output, steps is left unchanged.
     */
    public static void setCommunicationDeviceForUid(AudioManager audioManager, String uid, ArrayList steps) {
        if (audioManager == null || Build.VERSION.SDK_INT < 31) {
            return;
        }
        try {
            AudioDeviceInfo[] devices = audioManager.getDevices(2);
            AudioDeviceInfo target = null;
            for (AudioDeviceInfo audioDeviceInfo : devices) {
                // Type 8 is TYPE_BLUETOOTH_A2DP; the first A2DP output whose MAC matches uid is
                // used.
                if (audioDeviceInfo.getType() == 8 && macAddressesEqual(getBluetoothMacAddress(audioDeviceInfo), uid)) {
                    target = audioDeviceInfo;
                    break;
                }
            }
            if (target == null) {
                return;
            }
            steps.add("setCommunicationDevice=" + audioManager.setCommunicationDevice(target));
            // The device is held for 200 ms before being cleared; an interrupt here also ends in
            // "commDevice_skip".
            Thread.sleep(200L);
            audioManager.clearCommunicationDevice();
            resetAudioToMediaMode(audioManager);
            steps.add("clearCommunicationDevice");
        } catch (Exception unused) {
            steps.add("commDevice_skip");
        }
    }

    /**
     * Null throws a NullPointerException. Below API 33, POST_NOTIFICATIONS has no runtime grant,
     * so it maps to whether notifications are enabled: 0 if enabled, -1 otherwise.
     */
    public static int checkPermissionCompat(Context context, String permission) {
        if (permission == null) {
            ErrorReporter.throwNullPointer("permission must be non-null");
            return 0;
        }
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            return new NotificationHelper(context).manager.areNotificationsEnabled() ? 0 : -1;
        }
        // Any other permission is checked for this process's pid and uid, giving 0 (granted) or -1
        // (denied).
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * Structural equality across arrays, lists, maps and boxed floating-point values. Arrays of
     * different kinds, or a list compared with an array, fall through to equals.
     */
    public static boolean deepEquals(Object obj, Object obj2) {
        Map.Entry entry;
        boolean z = true;
        if (obj == obj2) {
            return true;
        }
        if (obj == null || obj2 == null) {
            return false;
        }
        // Primitive arrays compare by content; other primitive array kinds, such as short[], fall
        // back to identity equals.
        if ((obj instanceof byte[]) && (obj2 instanceof byte[])) {
            return Arrays.equals((byte[]) obj, (byte[]) obj2);
        }
        if ((obj instanceof int[]) && (obj2 instanceof int[])) {
            return Arrays.equals((int[]) obj, (int[]) obj2);
        }
        if ((obj instanceof long[]) && (obj2 instanceof long[])) {
            return Arrays.equals((long[]) obj, (long[]) obj2);
        }
        // Double and float arrays use doublesEqual and floatsEqual element by element, so NaN
        // elements match and -0.0 matches 0.0, unlike Arrays.equals.
        if ((obj instanceof double[]) && (obj2 instanceof double[])) {
            if (((double[]) obj).length != ((double[]) obj2).length) {
                return false;
            }
            double[] dArr = (double[]) obj;
            int length = dArr.length;
            for (int i = 0; i < length; i++) {
                if (!doublesEqual(dArr[i], ((double[]) obj2)[i])) {
                    return false;
                }
            }
            return true;
        }
        if ((obj instanceof float[]) && (obj2 instanceof float[])) {
            if (((float[]) obj).length != ((float[]) obj2).length) {
                return false;
            }
            float[] fArr = (float[]) obj;
            int length2 = fArr.length;
            for (int i2 = 0; i2 < length2; i2++) {
                if (!floatsEqual(fArr[i2], ((float[]) obj2)[i2])) {
                    return false;
                }
            }
            return true;
        }
        // Object arrays and lists recurse element by element in order after a size check.
        if ((obj instanceof Object[]) && (obj2 instanceof Object[])) {
            if (((Object[]) obj).length != ((Object[]) obj2).length) {
                return false;
            }
            Object[] objArr = (Object[]) obj;
            int length3 = objArr.length;
            for (int i3 = 0; i3 < length3; i3++) {
                if (!deepEquals(objArr[i3], ((Object[]) obj2)[i3])) {
                    return false;
                }
            }
            return true;
        }
        if ((obj instanceof List) && (obj2 instanceof List)) {
            if (((List) obj).size() != ((List) obj2).size()) {
                return false;
            }
            Iterator it = ((List) obj).iterator();
            Iterator it2 = ((List) obj2).iterator();
            while (it.hasNext() && it2.hasNext()) {
                if (!deepEquals(it.next(), it2.next())) {
                    return false;
                }
            }
            return true;
        }
        if (!(obj instanceof Map) || !(obj2 instanceof Map)) {
            if ((obj instanceof Double) && (obj2 instanceof Double)) {
                return doublesEqual(((Number) obj).doubleValue(), ((Number) obj2).doubleValue());
            }
            if ((obj instanceof Float) && (obj2 instanceof Float)) {
                return floatsEqual(((Number) obj).floatValue(), ((Number) obj2).floatValue());
            }
            return obj.equals(obj2);
        }
        // Maps compare by size, then each entry needs a deep-equal key in the other map with a
        // deep-equal value. Keys are found by linear search, so cost grows with the square of the
        // size, but byte[] keys match by content.
        if (((Map) obj).size() != ((Map) obj2).size()) {
            return false;
        }
        Iterator it3 = ((Map) obj).entrySet().iterator();
        while (it3.hasNext()) {
            Map.Entry sourceEntry = (Map.Entry) it3.next();
            Object key = sourceEntry.getKey();
            Iterator it4 = ((Map) obj2).entrySet().iterator();
            while (true) {
                if (!it4.hasNext()) {
                    entry = null;
                    break;
                }
                entry = (Map.Entry) it4.next();
                if (deepEquals(key, entry.getKey())) {
                    break;
                }
            }
            if (entry == null || !deepEquals(sourceEntry.getValue(), entry.getValue())) {
                return false;
            }
            z = true;
        }
        return z;
    }

    /**
     * Hash consistent with deepEquals: values that compare equal there hash the same.
     */
    public static int deepHashCode(Object obj) {
        if (obj == null) {
            return 0;
        }
        // Primitive arrays hash by content; float and double arrays first map -0.0 to 0.0 so the
        // two zeros give one hash.
        if (obj instanceof byte[]) {
            return Arrays.hashCode((byte[]) obj);
        }
        if (obj instanceof int[]) {
            return Arrays.hashCode((int[]) obj);
        }
        if (obj instanceof long[]) {
            return Arrays.hashCode((long[]) obj);
        }
        if (!(obj instanceof double[])) {
            if (!(obj instanceof float[])) {
                // Ordered containers use the 31-multiplier scheme: [1, 2] hashes to (1*31 + 1)*31
                // + 2 = 994.
                if (obj instanceof Object[]) {
                    int length = ((Object[]) obj).length;
                    int i = 1;
                    for (int i2 = 0; i2 < length; i2++) {
                        i = (i * 31) + deepHashCode(((Object[]) obj)[i2]);
                    }
                    return i;
                }
                if (obj instanceof List) {
                    Iterator it = ((List) obj).iterator();
                    int i3 = 1;
                    while (it.hasNext()) {
                        i3 = (i3 * 31) + deepHashCode(it.next());
                    }
                    return i3;
                }
                // Map entries are summed, so the hash does not depend on iteration order, matching
                // the order-free map comparison in deepEquals.
                if (obj instanceof Map) {
                    int iDeepHashCode = 0;
                    for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                        iDeepHashCode += deepHashCode(entry.getValue()) ^ (deepHashCode(entry.getKey()) * 31);
                    }
                    return iDeepHashCode;
                }
                // -0.0 is mapped to 0.0 so it hashes like 0.0, and doubleToLongBits maps every NaN
                // to one bit pattern, so all NaNs hash alike.
                if (obj instanceof Double) {
                    double dDoubleValue = ((Number) obj).doubleValue();
                    if (dDoubleValue == 0.0d) {
                        dDoubleValue = 0.0d;
                    }
                    long jDoubleToLongBits = Double.doubleToLongBits(dDoubleValue);
                    return (int) (jDoubleToLongBits ^ (jDoubleToLongBits >>> 32));
                }
                if (obj instanceof Float) {
                    float fFloatValue = ((Number) obj).floatValue();
                    return Float.floatToIntBits(fFloatValue != 0.0f ? fFloatValue : 0.0f);
                }
                return obj.hashCode();
            }
            float[] fArr = (float[]) obj;
            int length2 = fArr.length;
            int i4 = 1;
            for (int i5 = 0; i5 < length2; i5++) {
                float f = fArr[i5];
                if (f == 0.0f) {
                    f = 0.0f;
                }
                i4 = (i4 * 31) + Float.floatToIntBits(f);
            }
            return i4;
        }
        double[] dArr = (double[]) obj;
        int length3 = dArr.length;
        int i6 = 1;
        for (int i7 = 0; i7 < length3; i7++) {
            double d = dArr[i7];
            if (d == 0.0d) {
                d = 0.0d;
            }
            long jDoubleToLongBits2 = Double.doubleToLongBits(d);
            i6 = (i6 * 31) + ((int) (jDoubleToLongBits2 ^ (jDoubleToLongBits2 >>> 32)));
        }
        return i6;
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing, so the original throwable propagates
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
