/*
 * Bundles many unrelated roles into one class, chosen by the integer kind and by what each
 * constructor puts into the two untyped slots, delegate and payload. Each interface method casts
 * those slots to the types its role expects, so calling a method on an instance built for another
 * role fails with a ClassCastException or NullPointerException. The roles include stream handlers
 * that register broadcast receivers, a share method-call handler, location update registration,
 * data source and renderer factories, flow operators chosen by kind in collect, a buffered video
 * event flusher, font result delivery, lazy extractor loading and a config snapshot cache. All
 * state lives in the three fields, and release clears both slots.
 */
package amap.map

import android.content.Context
import android.content.IntentFilter
import android.graphics.Typeface
import android.media.AudioManager
import android.media.MediaCodec
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import audio.AudioSinkBuilder
import audio.BondStateReceiver
import audio.CapabilitiesResolver
import audio.CodecAudioRenderer
import audio.OffloadSupport
import audio.PlaybackSink
import bytes.ByteTransformer
import callbacks.KindCallback
import calls.MethodCall
import camera.CameraMotionRenderer
import channel.EventSink
import messaging.MethodCallHandler
import channel.StreamHandler
import reporting.Reporter
import codec.CodecFactory
import codec.CodecRenderer
import collectors.AbortingCollector
import com.google.android.gms.location.LocationRequest
import com.evdavel.gls.MainActivity
import common.ListenerHolder
import common.RemoteCall
import common.SerialExecutor
import common.VolumeReceiver
import coroutines.CoroutineHelpers
import datasource.CloseableSource
import datasource.DefaultDataProvider
import datasource.SourceFactory
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import device.DeviceAudioInfo
import errors.ErrorReporter
import events.VideoError
import events.VideoEvent
import extensions.ExtensionLoader
import extractor.ContainerExtractor
import features.ApiFeature
import flowactions.CompletionAction
import flowactions.StartAction
import flowactions.TransformAction
import flowactions.WhileAction
import fonts.FontFailure
import fonts.FontResult
import hashing.ShortInputTransformer
import java.lang.reflect.Constructor
import java.util.Collections
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import locating.ListenerRegistration
import locating.ListenerTransport
import locating.LocationClient
import locating.LocationService
import locating.Parcels
import locating.RequestOptions
import locating.ResultCallback
import locating.StatusCallback
import locating.UpdateRequest
import media.ConfigMap
import media.MediaRenderer
import media.RendererListener
import metadata.MetadataRenderer
import network.HttpSourceFactory
import operators.AbortException
import operators.ContextCheckedCollector
import operators.SuspendBlock
import operators.TransformingCollector
import player.VideoEventBridge
import plugin.Sharer
import results.CapabilitiesBuilder
import app.bridge.HandlerCallback
import results.ProcessorArray
import runtime.KindRunnable
import share.ShareResultManager
import streams.AsyncStream
import streams.CatchSupport
import streams.StreamCollector
import streams.ThrowingCollector
import tasks.CallbackHolder
import tasks.TaskSource
import text.FontCallback
import text.TextRenderer
import checks.Invariants as Checks
import util.SampleProcessor
import videorender.VideoRenderer
import videorender.VideoRendererConfig

class DispatchHandler : StreamHandler, SourceFactory, RemoteCall, ByteTransformer, MethodCallHandler, AsyncStream {

    /**
     * Only onListen, onCancel and collect branch on this value; every other method depends only on
     * what the two slots hold.
     */
    @JvmField
    var kind = 0
    /**
     * First untyped slot; depending on the constructor it is a Context, a Sharer, a loader, a
     * backing HashMap, an upstream stream or owner handler, or the receiver registered by
     * onListen.
     */
    @JvmField
    var delegate: Any? = null
    /**
     * Second untyped slot; depending on the constructor it is the activity, a factory, a share
     * manager, a lock flag, a pending event list or a cached map.
     */
    @JvmField
    var payload: Any? = null

    /**
     * Used by the stream handler role: kind 0 later registers a bond-state receiver and any other
     * kind registers a volume receiver, both against this activity.
     */
    constructor(activity: com.evdavel.gls.MainActivity, kind: Int) {
        this.kind = kind
        payload = activity
    }

    /**
     * Only kind 11 keeps its value, pairing the context with a CodecFactory for buildRenderers;
     * any other requested kind is replaced by 3.
     */
    constructor(context: android.content.Context, kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> {
                delegate = context
                payload = CodecFactory(context, false)
            }
            else -> {
                // Same setup as the (Context, HttpSourceFactory) constructor.
                this.kind = 3
                delegate = context.applicationContext
                payload = HttpSourceFactory(1)
            }
        }
    }

    /**
     * The only constructor that can put arbitrary objects into both slots, so accept,
     * transformBytes, deliverFontResult and the flow kinds of collect depend on the caller
     * supplying matching types here.
     */
    constructor(kind: Int, deps: Any?, key: Any?) {
        this.kind = kind
        delegate = deps
        payload = key
    }

    /**
     * Kind 12 prepares reconcileConfig with an empty backing map and ConfigMap.EMPTY; kind 4
     * leaves payload null so getCache builds its snapshot on the first call; kind 13 leaves both
     * slots null; any other kind gets an empty pending list for flushEvents.
     */
    constructor(kindTag: Int) {
        kind = kindTag
        when (kindTag) {
            12 -> {
                delegate = HashMap<Any?, Any?>()
                payload = ConfigMap.EMPTY
            }
            13 -> {
            }
            4 -> {
                delegate = HashMap<Any?, Any?>()
            }
            else -> {
                payload = ArrayList<Any?>()
            }
        }
    }

    /**
     * A null factory is accepted here but makes the non-null cast in createProvider fail.
     */
    constructor(context: android.content.Context, factory: HttpSourceFactory?) {
        kind = 3
        delegate = context.applicationContext
        payload = factory
    }

    /**
     * The new pattern starts with zero encrypted and zero skipped blocks.
     */
    constructor(cryptoInfo: MediaCodec.CryptoInfo?) {
        kind = 8
        delegate = cryptoInfo
        payload = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    /**
     * The flag starts false, meaning the constructor lookup in newExtractorInstance has not failed
     * yet; the same object also serves as that method's lock.
     */
    constructor(loader: ExtensionLoader?) {
        kind = 5
        delegate = loader
        payload = AtomicBoolean(false)
    }

    constructor(sharer: Sharer?, resultManager: ShareResultManager) {
        kind = 14
        delegate = sharer
        payload = resultManager
    }

    /**
     * Arguments that are not a Map are rejected through throwIllegalArgument. Every accepted call
     * replaces the result stored in the share manager before the method name is checked, so even a
     * call answered with notImplemented becomes the stored result.
     */
    override fun onMethodCall(call: MethodCall, result: HandlerCallback) {
        val args = call.arguments
        if (args is Map<*, *>) {
            var resultManager = payload as ShareResultManager
            if (resultManager.waiting.compareAndSet(true, false)) {
                SharePlusPendingIntent.a = ""
                resultManager.waiting.set(false)
                resultManager.result = result
            } else {
                // The result from an earlier call is completed with the unavailable error before
                // this call's result replaces it.
                resultManager.result?.error("dev.fluttercommunity.plus/share/unavailable", null, null)
                SharePlusPendingIntent.a = ""
                resultManager.waiting.set(false)
                resultManager.result = result
            }
            if ((call.method as String) == "share") {
                val sharer = delegate as Sharer
                val callback = KindCallback(5, this, result)
                // The callback carries this handler and the result into the coroutine launched in
                // the sharer's scope; this method returns without answering the result itself.
                CoroutineHelpers.launch(sharer.scope, null, SuspendBlock(sharer, callback, args, null, 7), 3)
                return
            }
            result.notImplemented()
            return
        }
        ErrorReporter.throwIllegalArgument("Map arguments expected")
    }

    // Inputs of up to 64 bytes go to the first transformer, longer ones to the second.
    override fun transformBytes(bytes: ByteArray, length: Int): ByteArray {
        // Example: a 64-byte array goes to the ShortInputTransformer and a 65-byte one to the
        // payload transformer; the length argument is passed through and plays no part in the
        // choice.
        if (bytes.size <= 64) {
            return (delegate as ShortInputTransformer).transformBytes(bytes, length)
        }
        return (payload as ByteTransformer).transformBytes(bytes, length)
    }

    /**
     * Expects t to be a LocationClient and u an optional TaskSource, with the CallbackHolder in
     * delegate and the LocationRequest in payload. It registers updates through one of two
     * transactions, depending on what the client advertises.
     */
    override fun accept(t: Any?, u: Any?) {
        val taskSource = u as TaskSource?
        val client = t as LocationClient
        val callbackHolder = delegate as CallbackHolder
        val request = payload as LocationRequest?
        val holder = callbackHolder.listenerHolder()
        val key = holder.key
        Objects.requireNonNull(key)
        // The callback path is taken only when the feature list has location_updates_with_callback
        // at version 1 or higher; a null list or a missing entry selects the older path.
        val availableFeatures = client.getAvailableFeatures()
        var supportsLocationUpdatesWithCallback: Boolean
        if (availableFeatures != null) {
            var feature: ApiFeature? = null
            for (candidate in availableFeatures) {
                if ("location_updates_with_callback" == candidate.name) {
                    feature = candidate
                    break
                }
            }
            supportsLocationUpdatesWithCallback = feature != null && feature.version() >= 1L
        } else {
            supportsLocationUpdatesWithCallback = false
        }
        // Holding the listeners map lock turns lookup, reuse and insertion of the transport for a
        // key into one step.
        synchronized(client.listeners) {
            val existing = client.listeners.get(key) as ListenerTransport?
            var listener: ListenerTransport? = existing
            val callback: ListenerTransport
            // Only the older path reuses an existing transport for the key; the callback path
            // always creates and stores a new transport, replacing any earlier one.
            if (existing != null && !supportsLocationUpdatesWithCallback) {
                val register = existing.holder
                synchronized(register) {
                    // Reuse the existing transport and point it at the current holder.
                    val old = register.activeHolder as ListenerHolder
                    if (old !== holder) {
                        old.listener = null
                        old.key = null
                        register.activeHolder = holder
                    }
                    callback = existing
                    listener = null
                }
            } else {
                callback = ListenerTransport(callbackHolder)
                client.listeners.put(key, callback)
            }
            if (supportsLocationUpdatesWithCallback) {
                val service = client.getService() as LocationService
                // Example: a key type of X and an identity hash of 42 give the tag X@42.
                val identityHashCode = System.identityHashCode(key.listener)
                val tag = key.type + "@" + identityHashCode
                // On this path listener still refers to any earlier transport for the key, so the
                // registration carries both the previous and the new transport.
                val registration = ListenerRegistration(2, listener, callback, null, tag)
                val statusCallback = StatusCallback(null, taskSource)
                val parcel: Parcel = service.obtainData()
                Parcels.writeParcelable(parcel, registration)
                Parcels.writeParcelable(parcel, request)
                parcel.writeStrongBinder(statusCallback)
                service.transact(parcel, 88)
            } else {
                val service = client.getService() as LocationService
                val options = RequestOptions(request, null, false, false, false, false, Long.MAX_VALUE)
                // Here the task source goes into the result callback together with the transport,
                // whereas the callback path sends it as a StatusCallback binder.
                val resultCallback = ResultCallback(taskSource, callback)
                val identityHashCode = System.identityHashCode(key.listener)
                val tag = key.type + "@" + identityHashCode
                val update = UpdateRequest(1, options, null, callback, null, resultCallback, tag)
                val parcel: Parcel = service.obtainData()
                Parcels.writeParcelable(parcel, update)
                service.transact(parcel, 59)
            }
        }
    }

    /**
     * Each call creates a new HTTP source from the stored factory, so the providers returned do
     * not share a source.
     */
    override fun createProvider(): CloseableSource {
        val context = delegate as Context?
        val httpSource = (payload as HttpSourceFactory).create()
        return DefaultDataProvider(context, httpSource)
    }

    /**
     * Afterwards every method that casts a slot to a non-null type fails.
     */
    fun release() {
        delegate = null
        payload = null
    }

    /**
     * Creates the renderers used for playback.
     *
     * @param eventHandler A handler whose looper the renderers use.
     * @param videoListener Receives video renderer events.
     * @param audioListener Receives audio renderer events.
     * @param textOutput Receives text output.
     * @param metadataOutput Receives metadata output.
     * @return The created renderers.
     */
    fun buildRenderers(
        eventHandler: android.os.Handler,
        videoListener: RendererListener?,
        audioListener: RendererListener?,
        textOutput: RendererListener?,
        metadataOutput: RendererListener?
    ): Array<MediaRenderer> {
        val renderersList: MutableList<MediaRenderer> = ArrayList()
        val context = delegate as Context?
        val builder = VideoRendererConfig(context)
        builder.codecFactory = payload as CodecFactory?
        val codecFactory = builder.codecFactory
        builder.joiningTimeMs = 5000L
        builder.eventHandler = eventHandler
        builder.eventListener = videoListener
        builder.maxDroppedFrames = 50
        // Both slots of the builder were set just above and eventHandler is never null, so a null
        // videoListener makes the second check throw.
        Checks.checkState(!builder.built)
        val handler = builder.eventHandler
        Checks.checkState(handler == null && builder.eventListener == null || handler != null && builder.eventListener != null)
        builder.built = true
        renderersList.add(VideoRenderer(builder))
        val sinkBuilder = AudioSinkBuilder(context)
        Checks.checkState(!sinkBuilder.built)
        sinkBuilder.built = true
        // Missing parts of the audio sink builder are filled with defaults, starting with an empty
        // processor chain.
        if (sinkBuilder.processorChain == null) {
            sinkBuilder.processorChain = ProcessorArray(arrayOf<SampleProcessor>())
        }
        val resolver = sinkBuilder.capabilitiesResolver
        val capabilities = sinkBuilder.capabilities
        // With no preset resolver, defaults for capabilities and offload support are filled in and
        // a resolver is built from them; with a preset resolver, both must still be unset or
        // checkState throws.
        if (resolver == null) {
            if (capabilities == null) {
                sinkBuilder.capabilities = DeviceAudioInfo(context)
            }
            if (sinkBuilder.offloadProvider == null) {
                sinkBuilder.offloadProvider = OffloadSupport.DEFAULT
            }
            val capabilitiesBuilder = CapabilitiesBuilder(context)
            // Defaults from the sink builder are used only when the context is null, and are
            // copied in only when the capabilities builder also lacks a context.
            val defaults = if (context != null) null else sinkBuilder.defaults
            val builderContext = capabilitiesBuilder.context as Context?
            if (builderContext == null) {
                capabilitiesBuilder.defaults = defaults
            }
            val sinkCapabilities = sinkBuilder.capabilities
            capabilitiesBuilder.capabilities = sinkCapabilities
            capabilitiesBuilder.offloadProvider = sinkBuilder.offloadProvider
            if (sinkCapabilities == null) {
                capabilitiesBuilder.capabilities = DeviceAudioInfo(builderContext)
            }
            sinkBuilder.capabilitiesResolver = CapabilitiesResolver(capabilitiesBuilder)
        } else {
            Checks.checkState(capabilities == null)
            Checks.checkState(sinkBuilder.offloadProvider == null)
        }
        val audioSink = PlaybackSink(sinkBuilder)
        val appContext = delegate as Context?
        renderersList.add(CodecAudioRenderer(appContext, codecFactory, eventHandler, audioListener, audioSink))
        val looper: Looper = eventHandler.looper
        renderersList.add(TextRenderer(textOutput, looper))
        val metadataLooper: Looper = eventHandler.looper
        renderersList.add(MetadataRenderer(metadataOutput, metadataLooper))
        renderersList.add(MetadataRenderer(metadataOutput, metadataLooper))
        renderersList.add(CameraMotionRenderer())
        // This renderer gets a new CodecFactory built from the context rather than the shared one.
        // The array keeps insertion order: video, audio, text, two metadata, camera motion and
        // codec, seven entries in all.
        renderersList.add(CodecRenderer(CodecFactory(context)))
        return renderersList.toTypedArray()
    }

    /**
     * The receiver is kept in delegate so onCancel can unregister it, and payload must be the
     * activity, so only the activity constructor fits this role.
     */
    override fun onListen(arguments: Any?, sink: EventSink) {
        when (kind) {
            0 -> {
                val act: Context = payload as com.evdavel.gls.MainActivity
                delegate = BondStateReceiver(sink)
                val intentFilter = IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED")
                act.registerReceiver(delegate as BondStateReceiver, intentFilter)
            }
            else -> {
                val act = payload as com.evdavel.gls.MainActivity
                val audioManager: AudioManager? = act.audioManager
                delegate = VolumeReceiver(audioManager, sink)
                val intentFilter = IntentFilter("android.media.VOLUME_CHANGED_ACTION")
                val sdkInt = Build.VERSION.SDK_INT
                val receiver = delegate as VolumeReceiver
                // API 33 and later register through the compat helper; earlier versions call
                // registerReceiver directly.
                if (sdkInt >= 33) {
                    app.audio.CommonUtils.registerReceiverCompat(act, receiver, intentFilter)
                } else {
                    act.registerReceiver(receiver, intentFilter)
                }
            }
        }
    }

    // Lazily builds an unmodifiable snapshot of the backing map.
    @Synchronized
    fun getCache(): Map<Any?, Any?> {
        // The snapshot is built only while payload is null, so later changes to the backing map
        // are not reflected; the method is synchronized, so callers arriving together on the first
        // call build it only once.
        if (payload as Map<*, *>? == null) {
            payload = Collections.unmodifiableMap(HashMap(delegate as HashMap<Any?, Any?>))
        }
        return payload as Map<Any?, Any?>
    }

    override suspend fun collect(collector: StreamCollector) {
        when (kind) {
            15 -> {
                // The upstream is collected first. If it throws, the action runs with a
                // ThrowingCollector and the original error is rethrown; on success the action runs
                // once more with a context-checked collector and a null argument.
                val action = payload as CompletionAction
                try {
                    (delegate as AsyncStream).collect(collector)
                } catch (e: Throwable) {
                    CatchSupport.invokeCatching(ThrowingCollector(e), action, e)
                    throw e
                }
                val safeCollector = ContextCheckedCollector(collector, coroutineContext)
                try {
                    action.execute(safeCollector, null)
                } finally {
                    // The checked collector is released in finally, so it is freed even when the
                    // action throws.
                    safeCollector.release()
                }
            }
            // The start action emits through a checked collector before the upstream in payload is
            // collected into the original collector.
            16 -> {
                val safeCollector = ContextCheckedCollector(collector, coroutineContext)
                try {
                    (delegate as StartAction).execute(safeCollector)
                } finally {
                    safeCollector.release()
                }
                (payload as AsyncStream).collect(collector)
            }
            17 -> {
                val owner = delegate as DispatchHandler
                // The owner handler is collected through a TransformingCollector holding a fresh
                // boolean flag and the payload action, so each upstream value passes through the
                // action first.
                owner.collect(TransformingCollector(Ref.BooleanRef(), collector, payload as TransformAction, 2))
            }
            else -> {
                val ownerAndFlow = delegate as DispatchHandler
                val collectImpl = AbortingCollector(payload as WhileAction, collector)
                try {
                    ownerAndFlow.collect(collectImpl)
                } catch (abort: AbortException) {
                    // Only an abort raised by this collector ends the flow normally.
                    if (abort.owner !== collectImpl) throw abort
                    // After a matching abort, this rethrows if the coroutine was cancelled, so
                    // cancellation is not swallowed.
                    CoroutineHelpers.ensureActive(coroutineContext)
                }
            }
        }
    }

    fun flushEvents() {
        val pending = payload as ArrayList<*>
        // Without a bridge, nothing is sent and the events stay buffered for a later call.
        if ((delegate as VideoEventBridge?) == null) return
        val size = pending.size
        var index = 0
        while (index < size) {
            val event = pending[index]
            index++
            val bridge = delegate as VideoEventBridge
            // Errors go out as an error with the code VideoError and their details; every other
            // event is sent as success, in buffer order.
            if (event is VideoError) {
                val details = event.details
                bridge.sink.error("VideoError", details, null)
                continue
            }
            bridge.sink.success(event as VideoEvent)
        }
        // The list is cleared only after every event has been sent.
        pending.clear()
    }

    fun deliverFontResult(res: FontResult) {
        val executor = payload as SerialExecutor
        val requestor = delegate as FontCallback?
        val status = res.status
        // A status of 0 delivers the typeface; any other status is passed to FontFailure. Both are
        // handed to the executor rather than run inline.
        if (status == 0) {
            val typeface: Typeface? = res.typeface
            executor.execute(KindRunnable(9, requestor, typeface, false))
            return
        }
        executor.execute(FontFailure(requestor, status))
    }

    override fun onCancel() {
        when (kind) {
            0 -> {
                val listener = delegate as BondStateReceiver?
                if (null != listener) {
                    val act: Context = payload as com.evdavel.gls.MainActivity
                    // Failures to unregister are ignored, and delegate is cleared afterwards, so a
                    // second cancel unregisters nothing.
                    try {
                        act.unregisterReceiver(listener)
                    } catch (e: java.lang.Exception) {
                        // ignore
                    }
                }
                delegate = null
            }
            else -> {
                val listener = delegate as VolumeReceiver?
                if (null != listener) {
                    val act: Context = payload as com.evdavel.gls.MainActivity
                    try {
                        act.unregisterReceiver(listener)
                    } catch (e: java.lang.Exception) {
                        // ignore
                    }
                }
                delegate = null
            }
        }
    }

    /**
     * Until a ClassNotFoundException sets the flag, every call asks the loader for the
     * constructor; after that the method returns null without asking. Other lookup errors are
     * wrapped in a RuntimeException and leave the flag false, so the next call tries again.
     */
    fun newExtractorInstance(vararg args: Any?): ContainerExtractor? {
        var constructor: Constructor<*>? = null
        synchronized(payload as AtomicBoolean) {
            if (!(payload as AtomicBoolean).get()) {
                try {
                    constructor = (delegate as ExtensionLoader).getConstructor()
                } catch (e: ClassNotFoundException) {
                    // The extension is not available; remember that and stop trying.
                    (payload as AtomicBoolean).set(true)
                    constructor = null
                } catch (e: java.lang.Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            }
        }
        val loaded = constructor ?: return null
        // The constructor is invoked outside the lock with the given arguments; a failure is
        // wrapped in an IllegalStateException.
        try {
            return loaded.newInstance(*args) as ContainerExtractor
        } catch (e: java.lang.Exception) {
            throw java.lang.IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    companion object {

        // Only entries keyed by null are compared; any other key fails the check.
        @JvmStatic
        fun reconcileConfig(handler: DispatchHandler, config: ConfigMap) {
            // The backing map is copied before iteration. For a null key, its list names the keys
            // to compare: both configs are reduced to those keys and must be equal, or a
            // NullPointerException is thrown. An empty map always stores the new config.
            for (entry in HashMap<Any?, Any?>(handler.delegate as HashMap<*, *>).entries) {
                if (entry.key == null) {
                    val value = entry.value as List<*>
                    // Example: with the list [a], the new config {a=1, b=2} and the old {a=1} both
                    // reduce to {a=1}, so the check passes.
                    if (filterKeys(config, value) != filterKeys(handler.payload as ConfigMap, value)) {
                        throw NullPointerException()
                    }
                    continue
                }
                // Reporter.reportUnexpected() throws, so the new config is not stored.
                Reporter.reportUnexpected()
                return
            }
            handler.payload = config
        }

        // Returns a copy of the config that keeps only the given keys.
        @JvmStatic
        fun filterKeys(config: ConfigMap, targets: List<*>): ConfigMap {
            val values = config.values
            val copy = HashMap<Any?, Any?>(values)
            val targetSet = HashSet<Any?>(targets)
            // Keys are read from the original map while removals go to the copy, so the loop never
            // changes the map it iterates. Example: {a=1, b=2} with targets [a, c] gives {a=1},
            // and target keys missing from the config are ignored.
            for (key in values.keys) {
                if (!targetSet.contains(key)) {
                    copy.remove(key)
                }
            }
            return ConfigMap(copy)
        }
    }
}
