/*
 * Packs one of several unrelated deferred jobs into a Runnable. The constructor stores a target,
 * an argument, an extra value and a kind, and run() switches on kind to cast those three objects
 * to the types that job needs before doing it. Jobs include forwarding WebView client callbacks
 * over a message channel, updating a period queue tracker, finishing a view transition, writing
 * bytes, installing a view holder, settling a pending session request, invoking a channel method,
 * and releasing an audio track. Objects that do not match the kind fail with a ClassCastException.
 */
package app.audio.playback;

import android.media.AudioTrack;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import app.bridge.MethodChannel;
import base.ReleaseCallback;
import callbacks.ResultCallback;
import channel.ChannelHost;
import com.google.common.collect.ImmutableList;
import connect.ConnectionManager;
import connect.DeferredAction;
import control.Control;
import control.Failure;
import control.Result;
import core.AnalyticsCollector;
import core.PeriodQueueTracker;
import core.TrackReleasedRunnable;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import layout.Adapter;
import layout.Binding;
import layout.ByteSink;
import layout.Entry;
import layout.Holder;
import layout.LayoutState;
import layout.LoadTask;
import messaging.MessageCodec;
import messaging.BinaryMessenger;
import playback.Period;
import playback.Player;
import player.PlayerImpl;
import player.QueueListener;
import registry.ApiRegistrar;
import session.PendingRequest;
import session.SessionController;
import source.PeriodId;
import transition.Operation;
import transition.TransitionController;
import webview.ApiError;
import webview.InstanceManager;
import webview.ReplyHandler;
import webview.WebViewClientApi;
import webview.WebViewClientProxy;

public final class DispatchRunnable
        implements Runnable {
    public final int kind;
    public final Object argument;
    public final Object target;
    public final Object extra;

    /**
     * The parameter order is target, argument, extra, kind, which differs from the field order;
     * each case in run() reads target, argument and extra as specific types.
     */
    public DispatchRunnable(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // The default label stands before case 0 but still only catches kinds outside 0 to 7,
        // because Java switch matching does not depend on label order; any unknown kind is handled
        // as a requestLoading callback.
        switch (kind) {
            case 7: {
                WebViewClientProxy proxy = (WebViewClientProxy) this.target;
                WebView webView = (WebView) this.argument;
                android.webkit.ClientCertRequest clientCertRequest = (android.webkit.ClientCertRequest) extra;
                WebViewClientApi api = proxy.api;
                ResultCallback callback = new ResultCallback(11);
                // getClass() serves as a null check here, throwing before the registrar is read.
                api.getClass();
                ApiRegistrar registrar = api.registrar;
                registrar.getClass();
                InstanceManager instanceManager = (InstanceManager) registrar.instances;
                // If the proxy is not registered, a failure value is built and the method returns
                // without sending, so the reply callback never runs.
                if (!instanceManager.containsInstance(proxy)) {
                    ResultKt.createFailure(new ApiError("missing-instance-error", "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.", ""));
                    int ignored = WebViewClientProxy.token;
                    return;
                }
                BinaryMessenger messenger = registrar.messenger;
                MessageCodec codec = registrar.getCodec();
                MethodChannel channel = new MethodChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", codec, null, 19);
                // The message carries the proxy, the WebView and the certificate request, in that
                // order.
                channel.send(CollectionsKt.listOf(proxy, webView, clientCertRequest), new ReplyHandler(callback, 26));
                return;
            }
            case 6: {
                QueueListener queueListener = (QueueListener) this.target;
                ImmutableList.Builder queueBuilder = (ImmutableList.Builder) this.argument;
                PeriodId readingPeriod = (PeriodId) extra;
                AnalyticsCollector collector = queueListener.collector;
                ImmutableList queue = queueBuilder.build();
                PeriodQueueTracker tracker = collector.queueTracker;
                Player player = collector.player;
                // The tracker keeps its own immutable copy of the built queue.
                tracker.queue = ImmutableList.copyOf(queue);
                // For a non-empty queue the first period becomes the playing one and the given
                // reading period is stored, with getClass() throwing if it is null; an empty queue
                // leaves both as they were.
                if (!queue.isEmpty()) {
                    tracker.playingPeriod = (PeriodId) queue.get(0);
                    readingPeriod.getClass();
                    tracker.readingPeriod = readingPeriod;
                }
                // The current period is only computed when none is set yet; the tracker is then
                // always refreshed against the player's current timeline.
                if ((PeriodId) tracker.currentPeriod == null) {
                    tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(player, (ImmutableList) tracker.queue, (PeriodId) tracker.playingPeriod, (Period) tracker.period);
                }
                tracker.updateToTimeline(((PlayerImpl) player).currentTimeline());
                return;
            }
            case 5: {
                ViewGroup vg = (ViewGroup) this.target;
                View view = (View) this.argument;
                Operation operation = (Operation) extra;
                // Ends the view's transition in its parent before the controller is told the
                // operation is complete.
                vg.endViewTransition(view);
                TransitionController controller = (TransitionController) operation.owner.controller;
                controller.complete(operation);
                return;
            }
            case 4: {
                ByteSink sink = (ByteSink) this.target;
                byte[] bytes = (byte[]) this.argument;
                sink.getClass();
                try {
                    sink.output.write(bytes);
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            case 3: {
                LoadTask task = (LoadTask) this.target;
                String key = (String) this.argument;
                Entry entry = (Entry) extra;
                Binding binding = (Binding) task.request.target;
                LayoutState state = binding.state;
                binding.key = key;
                Holder viewHolder = entry.createHolder();
                // A null holder leaves the pool and the dirty flag untouched, but the state is
                // invalidated either way.
                if (viewHolder != null) {
                    Adapter instance = state.adapter;
                    int viewType = entry.viewType();
                    instance.pool.holders.put(viewType, viewHolder);
                    state.dirty = true;
                }
                state.invalidate();
                return;
            }
            case 2: {
                ConnectionManager manager = (ConnectionManager) this.target;
                Control previousControl = (Control) this.argument;
                Result result = (Result) extra;
                SessionController controller = manager.sessionController;
                // The result is cast to Failure, so this kind expects a failed result.
                Throwable cause = ((Failure) result).cause;
                controller.getClass();
                PendingRequest pending = controller.pending;
                // Acts only while the pending request still belongs to the same Control object,
                // compared by reference; the field is cleared before finish runs, so a late result
                // for an earlier control does nothing.
                if (pending != null && previousControl == pending.control) {
                    controller.pending = null;
                    SessionController.finish(controller, pending, false, cause, new DeferredAction(5, controller, cause), 2);
                }
                return;
            }
            case 1: {
                ChannelHost host = (ChannelHost) this.target;
                String method = (String) this.argument;
                HashMap arguments = (HashMap) extra;
                MethodChannel methodChannel = host.channel;
                // A null channel means it was closed; the call is dropped and logged at level 3
                // instead.
                if (methodChannel != null) {
                    methodChannel.invokeMethod(method, arguments, null);
                    return;
                } else {
                    host.log(3, "invokeMethodUIThread: tried to call method on closed channel: ".concat(method));
                    return;
                }
            }
            default: {
                WebViewClientProxy proxy = (WebViewClientProxy) this.target;
                WebView webView = (WebView) this.argument;
                WebResourceRequest webResourceRequest = (WebResourceRequest) extra;
                WebViewClientApi api = proxy.api;
                ResultCallback callback = new ResultCallback(11);
                api.getClass();
                ApiRegistrar registrar = api.registrar;
                registrar.getClass();
                InstanceManager instanceManager = (InstanceManager) registrar.instances;
                if (!instanceManager.containsInstance(proxy)) {
                    ResultKt.createFailure(new ApiError("missing-instance-error", "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.", ""));
                    int ignored = WebViewClientProxy.token;
                    return;
                }
                BinaryMessenger messenger = registrar.messenger;
                MessageCodec codec = registrar.getCodec();
                MethodChannel channel = new MethodChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", codec, null, 19);
                channel.send(CollectionsKt.listOf(proxy, webView, webResourceRequest), new ReplyHandler(callback, 27));
                return;
            }
            case 0: {
                final AudioTrack audioTrack = (AudioTrack) target;
                final Handler handler = (Handler) argument;
                final ReleaseCallback listener = (ReleaseCallback) extra;
                // The finally block runs even if flush or release throws, and the exception
                // propagates after it.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The listener is notified on the handler's thread only while that thread is
                    // alive, so a dead looper gets no post.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new TrackReleasedRunnable(listener, 3));
                    }
                    synchronized (AudioOutput.releaseLock) {
                        // Under the shared lock the count of outstanding releases drops by one;
                        // when the last finishes, the shared executor is shut down and its field
                        // set to null.
                        if (--AudioOutput.pendingReleaseCount == 0) {
                            ExecutorService executor = AudioOutput.releaseExecutor;
                            executor.getClass();
                            executor.shutdown();
                            AudioOutput.releaseExecutor = null;
                        }
                    }
                }
                return;
            }
        }
    }
}
