/*
 * Collects static helpers for Android work: tracing checks via reflection, permission and activity
 * launching, device maker detection, media probing, nested equality and hashing, hex and escape
 * encoding, coroutine result settling and WebView bridge channel setup. It also defines an
 * abstract request type. The statics are independent except isTraceTagEnabled, which caches its
 * reflective lookup in static fields. deepEquals and deepHashCode mirror each other case by case
 * and lean on floatEquals and doubleEquals. Request instances read arguments through getArgument
 * and pass every reply on to the ResultCallback from getDelegate.
 */
package app.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Looper;
import android.os.Trace;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.window.BackEvent;

import androidx.datastore.preferences.protobuf.ByteString;

import api.ApiClient;
import api.ConnectionCallbacks;
import api.ConnectionFailedListener;

import backevent.BackEventData;

import bytes.ByteStream;

import callbacks.ClientCallbacks;

import app.bridge.MethodChannel;

import client.ClientSettings;

import codec.CodecFactory;

import com.amap.api.navi.R;
import com.google.common.collect.ImmutableList;

import app.audio.playback.PlatformHelper;

import coroutines.CoroutineHelpers;
import coroutines.ScopedCoroutine;
import coroutines.WrappedException;

import datasource.CloseableSource;

import errors.ErrorReporter;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import keyevent.KeyEventCompat;
import keyevent.KeyEventTag;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.CompletedExceptionally;

import media.Format;
import media.FormatBuilder;
import media.MimeTypes;

import mediacodec.DecoderInfo;
import mediacodec.DecoderQueryException;
import mediacodec.MediaCodecUtil;

import messaging.MessageCodec;
import messaging.BinaryMessenger;

import metadata.ImageMetadata;

import amap.map.OemBrand;

import proxyapi.DefaultCodec;
import proxyapi.ThrowableCause;

import ranges.IntStepIterator;
import ranges.IntStepRange;

import reporting.Reporter;

import results.ResultCallback;

import sql.SqlMessage;

import webview.ApiHandler;
import webview.AssetChannelHandler;
import webview.WebSettingsChannelHandler;

/**
 * Base for a request identified by an int type code. Subclasses supply argument lookup, the method
 * name, a read-only flag and the ResultCallback that receives replies. This class builds SQL
 * messages from the arguments and forwards sendResult and sendError to that delegate. The static
 * members need no instance.
 */
public abstract class PlatformUtils implements ResultCallback {
    public static boolean traceEnabled;
    public static Method classLoaderMethod;
    /**
     * Cached together with traceTag by the first isTraceTagEnabled call below API 29. While it is
     * null, that call repeats the reflective lookup, so a failed lookup is retried on every call.
     */
    public static Method isTagEnabledMethod;
    /**
     * Value of the TRACE_TAG_APP field read by reflection and passed to isTagEnabledMethod; it
     * only means something once that method is cached.
     */
    public static long traceTag;
    public static Method createProviderMethod;
    public static Method getFactoryMethod;

    /**
     * Request type code fixed at construction; toString switches on it and gives the SQL form only
     * for 20.
     */
    public final int type;

    public PlatformUtils(int type) {
        this.type = type;
    }

    /**
     * An InvocationTargetException means the target itself threw, so a RuntimeException cause is
     * rethrown unchanged and any other cause goes to Reporter. Every other exception, such as a
     * missing member, is only logged at verbose level.
     */
    public static void logReflectionFailure(String methodName, Exception exc) {
        if (exc instanceof InvocationTargetException) {
            Throwable cause = exc.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            Reporter.report(cause);
            return;
        }
        Log.v("Trace", "Unable to call " + methodName + " via reflection", exc);
    }

    public static boolean hasRequestedPermission(Context context, String permission) {
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            // Reads the package's own PackageInfo. Below API 33 the int-flags overload is used,
            // and from 33 the PackageInfoFlags overload, which exists only from that level. The
            // check is against permissions requested in the manifest, not whether they were
            // granted.
            String[] requestedPermissions = (Build.VERSION.SDK_INT < 33 ? packageManager.getPackageInfo(packageName, 4096) : packageManager.getPackageInfo(packageName, PlatformHelper.createPackageInfoFlags())).requestedPermissions;
            // A package requesting nothing yields a null array and the method falls through to
            // false; any exception, such as the package not being found, is printed and also gives
            // false.
            if (requestedPermissions != null) {
                for (String requested : requestedPermissions) {
                    if (requested.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True for type 7 on any API level and for 26 only from API 31; any other value gives false.
     */
    public static final boolean isCompatibleType(int type) {
        return type == 7 || (Build.VERSION.SDK_INT >= 31 && type == 26);
    }

    /**
     * From API 29 the public Trace.isEnabled answers directly. Older levels look up TRACE_TAG_APP
     * and isTagEnabled(long) once, cache both, then invoke with the cached tag. Any failure goes
     * to logReflectionFailure and yields false unless that call rethrows.
     */
    public static boolean isTraceTagEnabled() {
        if (Build.VERSION.SDK_INT >= 29) {
            return Trace.isEnabled();
        }
        try {
            if (isTagEnabledMethod == null) {
                traceTag = Trace.class.getField("TRACE_TAG_APP").getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", new Class[]{Long.TYPE});
            }
            return ((Boolean) isTagEnabledMethod.invoke(null, new Object[]{Long.valueOf(traceTag)})).booleanValue();
        } catch (Exception e) {
            logReflectionFailure("isTagEnabled", e);
            return false;
        }
    }

    /**
     * Casts both listeners to ClientCallbacks, so callers must pass objects of that type or a
     * ClassCastException follows; the real work is in buildClient.
     */
    public ApiClient createClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        return buildClient(context, looper, clientSettings, apiOptions, (ClientCallbacks) connectionCallbacks, (ClientCallbacks) connectionFailedListener);
    }

    public ApiClient buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, ClientCallbacks connectionCallbacks, ClientCallbacks connectionFailedListener) {
        // Subclasses that create clients must override this; the base version always throws.
        throw new UnsupportedOperationException("buildClient must be implemented");
    }

    public static OemBrand detectOem() {
        // Lowercasing with Locale.ROOT keeps matching independent of the device locale.
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND.toLowerCase(Locale.ROOT);
        // Groups are tested in a fixed order, and the first group matching either the manufacturer
        // or the brand wins. A device whose manufacturer and brand fall in different groups
        // therefore gets the earlier group. Each test builds fresh sets on every call.
        if (kotlin.collections.SetsKt.setOf(new String[]{"xiaomi", "redmi", "poco"}).contains(manufacturer) || kotlin.collections.SetsKt.setOf(new String[]{"xiaomi", "redmi", "poco"}).contains(brand)) {
            return OemBrand.XIAOMI;
        }
        if (manufacturer.equals("honor") || brand.equals("honor")) {
            return OemBrand.HONOR;
        }
        if (manufacturer.equals("huawei") || brand.equals("huawei")) {
            return OemBrand.HUAWEI;
        }
        if (kotlin.collections.SetsKt.setOf(new String[]{"vivo", "iqoo"}).contains(manufacturer) || kotlin.collections.SetsKt.setOf(new String[]{"vivo", "iqoo"}).contains(brand)) {
            return OemBrand.VIVO;
        }
        if (kotlin.collections.SetsKt.setOf(new String[]{"oppo", "oneplus", "realme"}).contains(manufacturer) || kotlin.collections.SetsKt.setOf(new String[]{"oppo", "oneplus", "realme"}).contains(brand)) {
            return OemBrand.OPPO;
        }
        // Anything matching no group, including empty manufacturer and brand strings, is OTHER.
        return (manufacturer.equals("samsung") || brand.equals("samsung")) ? OemBrand.SAMSUNG : OemBrand.OTHER;
    }

    public static void closeQuietly(CloseableSource source) {
        // Null sources are ignored and an IOException from close is dropped; other exceptions
        // still propagate.
        if (source != null) {
            try {
                source.close();
            } catch (IOException unused) {
            }
        }
    }

    public static String getOemName() {
        // Maps by enum ordinal, so it depends on OemBrand's declaration order. Reordering or
        // adding constants changes the names returned or reaches the default branch.
        switch (detectOem().ordinal()) {
            case 0:
                return "xiaomi";
            case 1:
                return "huawei";
            case 2:
                return "honor";
            case 3:
                return "vivo";
            case 4:
                return "oppo";
            case 5:
                return "samsung";
            case 6:
                return "other";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public static final int findNearestValue(int target, int[] values) {
        // values must be non-empty or values[0] throws. The scan keeps the first index with the
        // smallest absolute difference, since only a strictly smaller distance replaces it. For
        // target 25 and values {10, 20, 30}, both 20 and 30 are 5 away and 20 is returned.
        int nearestDistance = Math.abs(values[0] - target);
        int nearestIndex = 0;
        int length = values.length;
        for (int i = 1; i < length; i++) {
            int distance = Math.abs(values[i] - target);
            if (distance < nearestDistance) {
                nearestIndex = i;
                nearestDistance = distance;
            }
        }
        // Only when no value equals the target are all values logged, followed by the chosen one;
        // an exact match returns silently.
        if (target != values[nearestIndex]) {
            IntStepRange range = new IntStepRange(0, values.length - 1, 1);
            ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
            // Walks indices 0 to length-1 by driving the step iterator's fields directly.
            // hasNextValue ends the loop, reaching last clears it, and otherwise nextValue
            // advances by step.
            Iterator iterator = range.iterator();
            while (true) {
                IntStepIterator stepIterator = (IntStepIterator) iterator;
                boolean hasNext = stepIterator.hasNextValue;
                if (!hasNext) {
                    break;
                }
                int index = stepIterator.nextValue;
                if (index == stepIterator.last) {
                    if (!hasNext) {
                        ErrorReporter.throwNoSuchElement();
                        return 0;
                    }
                    stepIterator.hasNextValue = false;
                } else {
                    stepIterator.nextValue = stepIterator.step + index;
                }
                arrayList.add(Integer.valueOf(values[index]));
            }
            Log.d("nearestValue", "Available values: " + arrayList);
            Log.d("nearestValue", "Adjusted to: " + values[nearestIndex]);
        }
        return values[nearestIndex];
    }

    public static boolean floatEquals(float first, float second) {
        // Same result as == except that two NaNs count as equal; 0.0 and -0.0 are already equal
        // under ==. floatEquals(NaN, NaN) is true and floatEquals(1.0f, NaN) is false.
        if ((first == 0.0f ? 0.0f : first) == (second == 0.0f ? 0.0f : second)) {
            return true;
        }
        // Reached only when the values differ under ==; true comes back only when both are NaN.
        if (!Float.isNaN(first) || !Float.isNaN(second)) {
            return false;
        }
        return true;
    }

    public static void readImageMetadata(ImageMetadata imageMetadata, MediaExtractor mediaExtractor) {
        int swap;
        boolean isImage;
        try {
            // Only the first track whose MIME type starts with image/ is used, because the method
            // returns right after filling the metadata. With no image track the metadata is left
            // untouched.
            int trackCount = mediaExtractor.getTrackCount();
            int rotation = 0;
            for (int track = 0; track < trackCount; track++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(track);
                String mimeType = trackFormat.getString("mime");
                if (mimeType != null) {
                    isImage = mimeType.startsWith("image/");
                } else {
                    isImage = false;
                }
                if (isImage) {
                    // Rotation stays 0 when the track has no rotation-degrees key.
                    if (trackFormat.containsKey("rotation-degrees")) {
                        rotation = trackFormat.getInteger("rotation-degrees");
                    }
                    int first = imageMetadata.decodedHeight;
                    int second = imageMetadata.decodedWidth;
                    // Width and height only swap when the image is rotated by a quarter turn.
                    if (rotation != 90 && rotation != 270) {
                        swap = second;
                        second = first;
                        first = swap;
                    }
                    // With decoded size 4000x3000 and rotation 90, width becomes 3000 and height
                    // 4000; with rotation 0 they stay 4000 and 3000.
                    imageMetadata.width = first;
                    imageMetadata.height = second;
                    imageMetadata.rotation = rotation;
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure is logged, and the metadata keeps its earlier values because all three
            // fields are set only at the end.
            Log.e("MediaMetadataReader", "Failed to decode HEIF image using MediaExtractor", e);
        }
    }

    // Reads the clock reference base from the adaptation field of the packet at position when it belongs to pid.
    public static long readPcr(ByteStream byteStream, int position, int pid) {
        byteStream.setPosition(position);
        // At least five bytes must remain for the four-byte header and the following byte.
        // Otherwise, as with every rejected packet, the sentinel -9223372036854775807 is returned.
        if (byteStream.bytesLeft() < 5) {
            return -9223372036854775807L;
        }
        int header = byteStream.readInt();
        // Checked in order, stopping at the first failure. Bit 23 of the header (mask 8388608)
        // must be clear, and bits 8 to 20 (mask 2096896, shifted right by 8) must equal pid. Bit 5
        // (mask 32) must be set, the next byte must be at least 7, seven bytes must then remain,
        // and the byte after it must have bit 4 set. The short-circuit order matters because the
        // reads advance the stream.
        if ((8388608 & header) != 0 || ((2096896 & header) >> 8) != pid || (header & 32) == 0 || byteStream.readUnsignedByte() < 7 || byteStream.bytesLeft() < 7 || (byteStream.readUnsignedByte() & 16) != 16) {
            return -9223372036854775807L;
        }
        // Six bytes are requested, but only the first five feed the value.
        byte[] pcrBytes = new byte[6];
        byteStream.readBytes(0, 6, pcrBytes);
        // Joins 32 bits from bytes 0 to 3 with the top bit of byte 4, 33 bits in all. For bytes 00
        // 00 00 01 80 the result is (1 << 1) | (0x80 >> 7) = 3.
        return (((long) (pcrBytes[0] & 255)) << 25) | ((((long) (pcrBytes[1] & 255)) << 17) | ((((long) (pcrBytes[2] & 255)) << 9) | ((((long) (pcrBytes[3] & 255)) << 1) | (((long) (pcrBytes[4] & 255)) >> 7))));
    }

    public static final String readAll(Reader reader) {
        try {
            StringWriter writer = new StringWriter();
            char[] buffer = new char[8192];
            // Copies in 8192-char chunks until read returns a negative count; the reader is not
            // closed here, so the caller keeps ownership of it.
            for (int read = reader.read(buffer); read >= 0; read = reader.read(buffer)) {
                writer.write(buffer, 0, read);
            }
            String result = writer.toString();
            result.getClass();
            return result;
        } catch (Throwable undeclared) {
            // Any throwable, checked ones included, is rethrown as-is through sneakyThrow rather
            // than wrapped.
            throw sneakyThrow(undeclared);
        }
    }

    public static void setUpAssetManagerChannels(BinaryMessenger binaryMessenger, ApiHandler apiHandler) {
        CodecFactory codecFactory;
        MessageCodec messageCodec;
        // A null messenger throws NullPointerException here, before any channel is created.
        binaryMessenger.getClass();
        // The codec comes from the handler's factory when both exist, and otherwise
        // DefaultCodec(3) is used; all channels below share the chosen codec.
        if (apiHandler != null && (codecFactory = apiHandler.codecFactory) != null) {
            messageCodec = codecFactory.createCodec();
        } else {
            messageCodec = new DefaultCodec(3);
        }
        // Each channel name gets its own AssetChannelHandler, differing only in the int argument.
        // With a null apiHandler, the same names are registered with a null handler instead.
        MethodChannel methodChannel = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.instance", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel.setMessageHandler(new AssetChannelHandler(apiHandler, 0));
        } else {
            methodChannel.setMessageHandler(null);
        }
        MethodChannel methodChannel2 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.list", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel2.setMessageHandler(new AssetChannelHandler(apiHandler, 1));
        } else {
            methodChannel2.setMessageHandler(null);
        }
        MethodChannel methodChannel3 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.getAssetFilePathByName", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel3.setMessageHandler(new AssetChannelHandler(apiHandler, 2));
        } else {
            methodChannel3.setMessageHandler(null);
        }
    }

    /**
     * Registers seventeen WebSettings channels the same way as setUpAssetManagerChannels: one
     * shared codec, and either one WebSettingsChannelHandler per channel or null handlers when
     * apiHandler is null.
     */
    public static void setUpWebSettingsChannels(BinaryMessenger binaryMessenger, ApiHandler apiHandler) {
        CodecFactory codecFactory;
        MessageCodec messageCodec;
        binaryMessenger.getClass();
        if (apiHandler != null && (codecFactory = apiHandler.codecFactory) != null) {
            messageCodec = codecFactory.createCodec();
        } else {
            messageCodec = new DefaultCodec(3);
        }
        MethodChannel methodChannel = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setDomStorageEnabled", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 0));
        } else {
            methodChannel.setMessageHandler(null);
        }
        // The int given to each handler does not follow channel order: this one takes 15, the next
        // 16, and numbering then resumes at 1. Each value from 0 to 16 is used exactly once, so
        // when adding or moving a channel, keep every name paired with its own number.
        MethodChannel methodChannel2 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setJavaScriptCanOpenWindowsAutomatically", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel2.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 15));
        } else {
            methodChannel2.setMessageHandler(null);
        }
        MethodChannel methodChannel3 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setSupportMultipleWindows", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel3.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 16));
        } else {
            methodChannel3.setMessageHandler(null);
        }
        MethodChannel methodChannel4 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setJavaScriptEnabled", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel4.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 1));
        } else {
            methodChannel4.setMessageHandler(null);
        }
        MethodChannel methodChannel5 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setUserAgentString", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel5.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 2));
        } else {
            methodChannel5.setMessageHandler(null);
        }
        MethodChannel methodChannel6 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setMediaPlaybackRequiresUserGesture", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel6.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 3));
        } else {
            methodChannel6.setMessageHandler(null);
        }
        MethodChannel methodChannel7 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setSupportZoom", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel7.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 4));
        } else {
            methodChannel7.setMessageHandler(null);
        }
        MethodChannel methodChannel8 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setLoadWithOverviewMode", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel8.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 5));
        } else {
            methodChannel8.setMessageHandler(null);
        }
        MethodChannel methodChannel9 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setUseWideViewPort", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel9.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 6));
        } else {
            methodChannel9.setMessageHandler(null);
        }
        MethodChannel methodChannel10 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setDisplayZoomControls", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel10.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 7));
        } else {
            methodChannel10.setMessageHandler(null);
        }
        MethodChannel methodChannel11 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setBuiltInZoomControls", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel11.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 8));
        } else {
            methodChannel11.setMessageHandler(null);
        }
        MethodChannel methodChannel12 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setAllowFileAccess", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel12.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 9));
        } else {
            methodChannel12.setMessageHandler(null);
        }
        MethodChannel methodChannel13 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setAllowContentAccess", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel13.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 10));
        } else {
            methodChannel13.setMessageHandler(null);
        }
        MethodChannel methodChannel14 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setGeolocationEnabled", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel14.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 11));
        } else {
            methodChannel14.setMessageHandler(null);
        }
        MethodChannel methodChannel15 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setTextZoom", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel15.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 12));
        } else {
            methodChannel15.setMessageHandler(null);
        }
        MethodChannel methodChannel16 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.getUserAgentString", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel16.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 13));
        } else {
            methodChannel16.setMessageHandler(null);
        }
        MethodChannel methodChannel17 = new MethodChannel(binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.WebSettings.setMixedContentMode", messageCodec, null, 19);
        if (apiHandler != null) {
            methodChannel17.setMessageHandler(new WebSettingsChannelHandler(apiHandler, 14));
        } else {
            methodChannel17.setMessageHandler(null);
        }
    }

    /**
     * Any exception from startActivity, such as no matching activity, is logged with the intent's
     * component and action and turned into false.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w("NorthwindOem", "startActivity failed: " + intent.getComponent() + " / " + intent.getAction(), e);
            return false;
        }
    }

    /**
     * Runs delayedAction at once, with receiver and with coroutineState as its continuation, then
     * settles the outcome. It returns COROUTINE_SUSPENDED when the action suspends or the state is
     * still pending. A normal completion returns the unwrapped result, and an exceptional one
     * throws the stored cause.
     */
    public static final Object runCatchingSuspend(ScopedCoroutine coroutineState, ScopedCoroutine receiver, Function2 delayedAction) {
        try {
            Object obj;
            try {
                // Lets the checked exception below be caught.
                if (false) {
                    throw (WrappedException) null;
                }
                TypeIntrinsics.beforeCheckcastToFunctionOfArity(delayedAction, 2);
                obj = delayedAction.invoke(receiver, coroutineState);
            } catch (WrappedException e) {
                Throwable cause = e.cause;
                coroutineState.setException(new CompletedExceptionally(cause, false));
                throw cause;
            } catch (Throwable th) {
                // Any other throwable becomes the action's result, wrapped as
                // CompletedExceptionally, and goes through tryResume like a normal value.
                obj = new CompletedExceptionally(th, false);
            }
            if (obj == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
            // PENDING means the state is still waiting, so the caller must suspend; only a final
            // state reaches completeFinally.
            Object finalState = coroutineState.tryResume(obj);
            if (finalState == CoroutineHelpers.PENDING) {
                return IntrinsicsKt.getCOROUTINE_SUSPENDED();
            }
            coroutineState.completeFinally();
            if (!(finalState instanceof CompletedExceptionally)) {
                return CoroutineHelpers.toResult(finalState);
            }
            throw ((CompletedExceptionally) finalState).cause;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * A 200-char string comes back with length 127, and strings of 127 chars or fewer are returned
     * unchanged.
     */
    public static String truncateTo127(String text) {
        return text.length() <= 127 ? text : text.substring(0, 127);
    }

    /**
     * Tries the intents in order and stops at the first that starts. Each intent tried gets flag
     * 268435456 added, which mutates the caller's objects. An empty argument list gives false.
     */
    public static boolean startAnyActivity(Context context, Intent... intents) {
        for (Intent intent : intents) {
            intent.addFlags(268435456);
            if (startActivitySafely(context, intent)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Frame time is 0: getFrameTimeMillis exists only from API 36, above the platform built
     * against here. BackEventData takes frame time first, not in getter order.
     */
    public static final BackEventData toBackEventData(BackEvent backEvent) {
        float touchX = backEvent.getTouchX();
        float touchY = backEvent.getTouchY();
        float progress = backEvent.getProgress();
        int swipeEdge = backEvent.getSwipeEdge();
        long frameTime = 0;
        return new BackEventData(frameTime, swipeEdge, progress, touchX, touchY);
    }

    public static final void resumeWithException(Continuation continuation, ThrowableCause error) {
        // The error is delivered as a failed Result, so the suspended caller sees it thrown where
        // it resumes.
        continuation.resumeWith(ResultKt.createFailure(error));
    }

    public static Object createProxy(Class cls, InvocationHandler invocationHandler) {
        // A null handler gives null instead of a proxy. Otherwise the proxy implements only cls
        // and is defined in this class's loader, so cls must be an interface visible there, or
        // newProxyInstance throws IllegalArgumentException.
        if (invocationHandler == null) {
            return null;
        }
        return cls.cast(Proxy.newProxyInstance(PlatformUtils.class.getClassLoader(), new Class[]{cls}, invocationHandler));
    }

    public static void checkRange(int fromIndex, int toIndex, int size) {
        // A negative fromIndex or a toIndex past size throws; an in-bounds but reversed range goes
        // to ErrorReporter instead. With size 4, (2, 5) throws, (3, 1) is reported, and (1, 4) and
        // (2, 2) pass.
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        } else if (fromIndex > toIndex) {
            ErrorReporter.reportError(androidx.datastore.preferences.protobuf.StringFormat.format(fromIndex, "fromIndex: ", toIndex, " > toIndex: "));
        }
    }

    public static Intent createComponentIntent(String packageName, String className) {
        // Builds an explicit intent naming one component by package and class, with no action or
        // flags.
        Intent intent = new Intent().setComponent(new ComponentName(packageName, className));
        intent.getClass();
        return intent;
    }

    public static int coerceInRange(int value, int minimum, int maximum) {
        // An empty range, with minimum above maximum, is rejected. For range 0 to 10, -3 gives 0,
        // 15 gives 10 and 7 stays 7.
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + ".");
        } else if (value < minimum) {
            return minimum;
        } else {
            return value > maximum ? maximum : value;
        }
    }

    public static byte[] hexToBytes(String hex) {
        // Each byte comes from a pair of hex digits, high digit first, and Character.digit accepts
        // either case, so "0aFF" gives bytes 10 and -1. An odd length or any non-hex char goes to
        // ErrorReporter and null is returned.
        if (hex.length() % 2 == 0) {
            byte[] bytes = new byte[(hex.length() / 2)];
            for (int i = 0; i < bytes.length; i++) {
                int offset = i * 2;
                int highDigit = Character.digit(hex.charAt(offset), 16);
                int lowDigit = Character.digit(hex.charAt(offset + 1), 16);
                if (highDigit == -1 || lowDigit == -1) {
                    ErrorReporter.reportError("input is not hexadecimal");
                    return null;
                }
                // highDigit * 16 + lowDigit lies in 0 to 255, and the byte cast maps 128 to 255
                // onto -128 to -1.
                bytes[i] = (byte) ((highDigit * 16) + lowDigit);
            }
            return bytes;
        }
        ErrorReporter.reportError("Expected a string of even length");
        return null;
    }

    public static boolean doubleEquals(double first, double second) {
        // Same NaN and zero handling as floatEquals, at double precision.
        if ((first == 0.0d ? 0.0d : first) == (second == 0.0d ? 0.0d : second)) {
            return true;
        }
        if (!Double.isNaN(first) || !Double.isNaN(second)) {
            return false;
        }
        return true;
    }

    /**
     * Compares nested values structurally. Arrays of the same primitive type compare element by
     * element, with floats and doubles going through the NaN-aware helpers. Object arrays and
     * Lists compare pairwise by recursion. Maps compare by size and by finding a deepEquals match
     * for every entry. Anything else falls to equals.
     */
    public static boolean deepEquals(Object obj, Object other) {
        if (obj == other) {
            return true;
        }
        if (obj == null || other == null) {
            return false;
        }
        if ((obj instanceof byte[]) && (other instanceof byte[])) {
            return Arrays.equals((byte[]) obj, (byte[]) other);
        }
        if ((obj instanceof int[]) && (other instanceof int[])) {
            return Arrays.equals((int[]) obj, (int[]) other);
        }
        if ((obj instanceof long[]) && (other instanceof long[])) {
            return Arrays.equals((long[]) obj, (long[]) other);
        }
        if ((obj instanceof double[]) && (other instanceof double[])) {
            double[] first = (double[]) obj;
            double[] second = (double[]) other;
            if (first.length == second.length) {
                for (int i = 0; i < first.length; i++) {
                    if (!doubleEquals(first[i], second[i])) {
                        return false;
                    }
                }
                return true;
            }
        } else if ((obj instanceof float[]) && (other instanceof float[])) {
            float[] first = (float[]) obj;
            float[] second = (float[]) other;
            if (first.length == second.length) {
                for (int i = 0; i < first.length; i++) {
                    if (!floatEquals(first[i], second[i])) {
                        return false;
                    }
                }
                return true;
            }
        } else if ((obj instanceof Object[]) && (other instanceof Object[])) {
            Object[] first = (Object[]) obj;
            Object[] second = (Object[]) other;
            if (first.length == second.length) {
                for (int i = 0; i < first.length; i++) {
                    if (!deepEquals(first[i], second[i])) {
                        return false;
                    }
                }
                return true;
            }
        } else if ((obj instanceof List) && (other instanceof List)) {
            if (((List) obj).size() == ((List) other).size()) {
                Iterator it = ((List) obj).iterator();
                Iterator it2 = ((List) other).iterator();
                while (it.hasNext() && it2.hasNext()) {
                    if (!deepEquals(it.next(), it2.next())) {
                        return false;
                    }
                }
                return true;
            }
        } else if ((obj instanceof Map) && (other instanceof Map)) {
            if (((Map) obj).size() == ((Map) other).size()) {
                // For each entry of obj, the other map's entries are scanned for the first key
                // that is deepEquals to it. Lookup is therefore by structure, not hashing, and
                // costs time proportional to the product of the sizes. A key with no match makes
                // the maps unequal.
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                    Object key = entry.getKey();
                    Iterator otherEntries = ((Map) other).entrySet().iterator();
                    Map.Entry otherEntry;
                    do {
                        if (!otherEntries.hasNext()) {
                            return false;
                        }
                        otherEntry = (Map.Entry) otherEntries.next();
                    } while (!deepEquals(key, otherEntry.getKey()));
                    if (!deepEquals(entry.getValue(), otherEntry.getValue())) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            // Double pairs and Float pairs use the NaN-aware helpers; a Double against a Float, or
            // any other pair, uses obj.equals.
            return ((obj instanceof Double) && (other instanceof Double)) ? doubleEquals(((Number) obj).doubleValue(), ((Number) other).doubleValue()) : ((obj instanceof Float) && (other instanceof Float)) ? floatEquals(((Number) obj).floatValue(), ((Number) other).floatValue()) : obj.equals(other);
        }
        // Reached only when two arrays, lists or maps of the same kind differ in length or size.
        return false;
    }

    /**
     * Acts only below API 28; from 28 it always returns false. It keeps a KeyEventTag on the view
     * under a resource key to remember the last event seen, so the same KeyEvent object delivered
     * again is not handled twice.
     */
    public static boolean handleKeyEventForView(View view, KeyEvent keyEvent) {
        WeakReference weakReference;
        // Reading these statics initializes their classes.
        int attachFlag = KeyEventCompat.ATTACH_FLAG;
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList instances = KeyEventTag.instances;
            KeyEventTag keyEventTag = (KeyEventTag) view.getTag(R.string.O105487_203);
            if (keyEventTag == null) {
                keyEventTag = new KeyEventTag();
                keyEventTag.pendingView = null;
                keyEventTag.pressedViews = null;
                keyEventTag.lastEvent = null;
                view.setTag(R.string.O105487_203, keyEventTag);
            }
            Reference lastEvent = keyEventTag.lastEvent;
            // The new event replaces the weak reference to the last one; holding it weakly lets
            // the event be collected.
            if (lastEvent == null || lastEvent.get() != keyEvent) {
                keyEventTag.lastEvent = new WeakReference(keyEvent);
                if (keyEventTag.pressedViews == null) {
                    keyEventTag.pressedViews = new SparseArray();
                }
                SparseArray sparseArray = keyEventTag.pressedViews;
                // For action 1 the key's entry is removed from pressedViews as it is read; for any
                // other action it is only looked up.
                if (keyEvent.getAction() != 1) {
                    weakReference = null;
                } else {
                    int indexOfKey = sparseArray.indexOfKey(keyEvent.getKeyCode());
                    if (indexOfKey >= 0) {
                        weakReference = (WeakReference) sparseArray.valueAt(indexOfKey);
                        sparseArray.removeAt(indexOfKey);
                    } else {
                        weakReference = null;
                    }
                }
                // When the removal found nothing, a plain lookup of the same key follows.
                if (weakReference == null) {
                    weakReference = (WeakReference) sparseArray.get(keyEvent.getKeyCode());
                }
                // An entry for the key gives true, unless the remembered view is still attached
                // and has a non-empty list under the second tag key. In that case Reporter is told
                // and false is returned.
                if (weakReference != null) {
                    View pressedView = (View) weakReference.get();
                    if (pressedView != null && pressedView.isAttachedToWindow()) {
                        ArrayList listeners = (ArrayList) pressedView.getTag(R.string.O105487_204);
                        if (listeners != null) {
                            int last = listeners.size() - 1;
                            if (last >= 0) {
                                listeners.get(last).getClass();
                                Reporter.reportUnexpected();
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public static String toHexString(byte[] bytes) {
        // Two lowercase hex digits per byte, high nibble first: {-1, 10} gives "ff0a", the form
        // hexToBytes reads back.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int value = b & 255;
            sb.append("0123456789abcdef".charAt(value / 16));
            sb.append("0123456789abcdef".charAt(value % 16));
        }
        return sb.toString();
    }

    public static boolean safeEquals(Object obj, Object other) {
        // True when both are null or the same reference; otherwise obj.equals decides, so a null
        // obj with a non-null other gives false.
        return obj == other || (obj != null && obj.equals(other));
    }

    /**
     * Hashes so that values deepEquals treats as equal hash alike. Primitive arrays and Double or
     * Float values normalize -0.0 to 0.0, and the canonical NaN bits from doubleToLongBits and
     * floatToIntBits make every NaN hash the same. Object arrays and Lists fold elements as 31 *
     * hash + element, starting at 1. null hashes to 0.
     */
    public static int deepHashCode(Object obj) {
        int hash = 1;
        if (obj == null) {
            return 0;
        }
        if (obj instanceof byte[]) {
            return Arrays.hashCode((byte[]) obj);
        }
        if (obj instanceof int[]) {
            return Arrays.hashCode((int[]) obj);
        }
        if (obj instanceof long[]) {
            return Arrays.hashCode((long[]) obj);
        }
        int index = 0;
        if (obj instanceof double[]) {
            double[] values = (double[]) obj;
            int length = values.length;
            while (index < length) {
                double value = values[index];
                int base = hash * 31;
                // Treats -0.0 like 0.0.
                if (value == 0.0d) {
                    value = 0.0d;
                }
                long doubleToLongBits = Double.doubleToLongBits(value);
                hash = base + ((int) (doubleToLongBits ^ (doubleToLongBits >>> 32)));
                index++;
            }
            return hash;
        } else if (obj instanceof float[]) {
            float[] values = (float[]) obj;
            int length = values.length;
            while (index < length) {
                float value = values[index];
                int base = hash * 31;
                if (value == 0.0f) {
                    value = 0.0f;
                }
                hash = base + Float.floatToIntBits(value);
                index++;
            }
            return hash;
        } else if (obj instanceof Object[]) {
            for (Object element : (Object[]) obj) {
                hash = (hash * 31) + deepHashCode(element);
            }
            return hash;
        } else if (obj instanceof List) {
            // The list [1, 2] hashes to (31 * 1 + 1) * 31 + 2 = 994.
            for (Object next : (List) obj) {
                hash = (hash * 31) + deepHashCode(next);
            }
            return hash;
        } else if (obj instanceof Map) {
            int sum = 0;
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) obj).entrySet()) {
                // Each entry adds (31 * keyHash) XOR valueHash, and summing ignores entry order,
                // matching the order-free map comparison in deepEquals.
                int keyHash = deepHashCode(entry.getKey()) * 31;
                sum += deepHashCode(entry.getValue()) ^ keyHash;
            }
            return sum;
        } else if (obj instanceof Double) {
            double doubleValue = ((Number) obj).doubleValue();
            if (doubleValue == 0.0d) {
                doubleValue = 0.0d;
            }
            long doubleToLongBits = Double.doubleToLongBits(doubleValue);
            // Folds the 64 bits the same way as Double.hashCode, after the zero normalization.
            return (int) (doubleToLongBits ^ (doubleToLongBits >>> 32));
        } else if (!(obj instanceof Float)) {
            return obj.hashCode();
        } else {
            float floatValue = ((Number) obj).floatValue();
            if (floatValue == 0.0f) {
                floatValue = 0.0f;
            }
            return Float.floatToIntBits(floatValue);
        }
    }

    /**
     * Quote, apostrophe and backslash get a leading backslash, and bytes 7 to 13 become C-style
     * letter escapes. Printable ASCII from 32 to 126 is copied as is, and every other byte is
     * escaped in octal. Bytes are signed, so values 128 to 255 arrive negative and always take the
     * octal path.
     */
    public static String escapeBytes(ByteString byteString) {
        StringBuilder sb = new StringBuilder(byteString.size());
        for (int i = 0; i < byteString.size(); i++) {
            byte byteAt = byteString.d(i);
            if (byteAt != 34) {
                if (byteAt != 39) {
                    if (byteAt != 92) {
                        switch (byteAt) {
                            case 7:
                                sb.append("\\a");
                                break;
                            case 8:
                                sb.append("\\b");
                                break;
                            case 9:
                                sb.append("\\t");
                                break;
                            case 10:
                                sb.append("\\n");
                                break;
                            case 11:
                                sb.append("\\v");
                                break;
                            case 12:
                                sb.append("\\f");
                                break;
                            case 13:
                                sb.append("\\r");
                                break;
                            default:
                                if (byteAt >= 32 && byteAt <= 126) {
                                    sb.append((char) byteAt);
                                    break;
                                } else {
                                    // Other bytes are written as three octal digits.
                                    sb.append('\\');
                                    // The masks keep only the byte's own bits despite sign
                                    // extension: byte 0xC8 (200, read as -56) gives digits 3, 1
                                    // and 0, written after a backslash as 310.
                                    sb.append((char) (((byteAt >>> 6) & 3) + 48));
                                    sb.append((char) (((byteAt >>> 3) & 7) + 48));
                                    sb.append((char) ((byteAt & 7) + 48));
                                    break;
                                }
                        }
                    } else {
                        sb.append("\\\\");
                    }
                } else {
                    sb.append("\\'");
                }
            } else {
                sb.append("\\\"");
            }
        }
        return sb.toString();
    }

    /**
     * Returns 0, 1 or 2 for video/avc decoding. Decoders for video/avc are checked first, then any
     * for the alternative MIME type. The first decoder with a non-empty performance point list
     * decides: 2 if one of its points covers 1280x720 at 60 fps, 1 if none does. No such decoder,
     * a null MIME type or a DecoderQueryException gives 0.
     */
    public static int getVideoCodecSupport(boolean secure) {
        try {
            FormatBuilder formatBuilder = new FormatBuilder();
            formatBuilder.sampleMimeType = MimeTypes.normalize("video/avc");
            Format format = new Format(formatBuilder);
            if (format.sampleMimeType == null) {
                return 0;
            }
            List decoderInfos = MediaCodecUtil.getDecoderInfos(format.sampleMimeType, secure, false);
            String alternativeCodecMimeType = MediaCodecUtil.getAlternativeCodecMimeType(format);
            List alternativeDecoderInfos = alternativeCodecMimeType == null ? ImmutableList.of() : MediaCodecUtil.getDecoderInfos(alternativeCodecMimeType, secure, false);
            ImmutableList.Builder builder = ImmutableList.builder();
            builder.addAll(decoderInfos);
            builder.addAll(alternativeDecoderInfos);
            ImmutableList allDecoderInfos = builder.build();
            for (int i = 0; i < allDecoderInfos.size(); i++) {
                if (((DecoderInfo) allDecoderInfos.get(i)).capabilities != null) {
                    MediaCodecInfo.VideoCapabilities videoCapabilities = ((DecoderInfo) allDecoderInfos.get(i)).capabilities.getVideoCapabilities();
                    if (videoCapabilities != null) {
                        List<MediaCodecInfo.VideoCapabilities.PerformancePoint> supportedPerformancePoints = videoCapabilities.getSupportedPerformancePoints();
                        if (supportedPerformancePoints != null && !supportedPerformancePoints.isEmpty()) {
                            MediaCodecInfo.VideoCapabilities.PerformancePoint requiredPoint = new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
                            for (int j = 0; j < supportedPerformancePoints.size(); j++) {
                                if (supportedPerformancePoints.get(j).covers(requiredPoint)) {
                                    return 2;
                                }
                            }
                            // Later decoders are not checked even if one of them would cover the
                            // point.
                            return 1;
                        }
                    }
                }
            }
            return 0;
        } catch (DecoderQueryException unused) {
            return 0;
        }
    }

    /**
     * Returns the InvocationHandler made by the support glue class in the WebView provider's class
     * loader. From API 28 the loader comes from WebView.getWebViewClassLoader. Older levels call
     * the hidden static getFactory by reflection and use the loader of the returned object's
     * class, reporting any failure and returning null. Failures in the final lookup propagate as
     * the declared checked exceptions.
     */
    public static InvocationHandler getWebViewProviderFactory() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassLoader classLoader;
        if (Build.VERSION.SDK_INT >= 28) {
            classLoader = WebView.getWebViewClassLoader();
        } else {
            Object factory;
            try {
                Method getFactory = WebView.class.getDeclaredMethod("getFactory", new Class[0]);
                getFactory.setAccessible(true);
                factory = getFactory.invoke(null, new Object[0]);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                Reporter.report(e);
                return null;
            }
            classLoader = factory.getClass().getClassLoader();
        }
        // forName is told not to initialize the class, but invoking its static method initializes
        // it anyway.
        return (InvocationHandler) Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, classLoader).getDeclaredMethod("createWebViewProviderFactory", new Class[0]).invoke(null, new Object[0]);
    }

    /**
     * Named request argument; isNoResult, createSqlMessage and toString read noResult, sql and
     * arguments through it.
     */
    public abstract Object getArgument(String key);

    /**
     * ResultCallback that sendResult and sendError forward to.
     */
    public abstract ResultCallback getDelegate();

    public abstract String getMethodName();

    public boolean isNoResult() {
        // Only a Boolean true counts; a missing argument or any other value, such as the string
        // "true", gives false.
        return Boolean.TRUE.equals(getArgument("noResult"));
    }

    public abstract boolean isReadOnly();

    public SqlMessage createSqlMessage() {
        // Casts unchecked: a non-String sql or non-List arguments throws ClassCastException, while
        // null values pass through.
        return new SqlMessage((String) getArgument("sql"), (List) getArgument("arguments"));
    }

    @Override
    public void sendError(Object code, String message) {
        // Replies go straight to the delegate; this class keeps no reply state of its own.
        getDelegate().sendError(code, message);
    }

    @Override
    public void sendResult(Object result) {
        getDelegate().sendResult(result);
    }

    @Override
    public String toString() {
        // Type 20 prints the method name, SQL text and argument list; every other type uses the
        // Object default.
        switch (this.type) {
            case 20:
                return getMethodName() + " " + (String) getArgument("sql") + " " + (List) getArgument("arguments");
            default:
                return super.toString();
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable leaves unchanged. Callers write throw
        // sneakyThrow(t) only to satisfy the compiler, since this never returns.
        throw (T) thrown;
    }
}
