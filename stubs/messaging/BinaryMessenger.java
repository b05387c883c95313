// Stand-in for the Flutter engine's BinaryMessenger (DartMessenger): carries channel messages in memory, as Java objects,
// between the app's handlers and whoever plays the Dart side.
package messaging;

import calls.MethodCall;
import channel.CallCodec;
import channel.EventSink;
import channel.ResultCallback;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BinaryMessenger {
    /** The Dart side: receives what the app sends towards Dart on channels nobody listens to as a stream. */
    public interface DartReceiver {
        void onMessage(String channel, Object message, ReplySink reply);
    }

    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, EventSink> listeners = new ConcurrentHashMap<>();
    public volatile DartReceiver dart;

    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** App to Dart: events of a listened stream go to its sink, everything else to the Dart receiver. */
    public void send(String channel, Object message, ReplySink reply) {
        EventSink sink = listeners.get(channel);
        if (sink != null) {
            CallCodec.INSTANCE.decode(message, new SinkResult(sink));
        } else if (dart != null) {
            dart.onMessage(channel, message, reply);
        } else if (reply != null) {
            reply.reply(null);
        }
    }

    /** Dart to app: hands a message to the channel's handler; a channel without one answers null. */
    public void handle(String channel, Object message, ReplySink reply) {
        MessageHandler handler = handlers.get(channel);
        if (handler == null) reply.reply(null);
        else handler.onMessage(message, reply);
    }

    /** Dart side calls a method; the answer comes back as success, error or notImplemented. */
    public void call(String channel, String method, Object arguments, ResultCallback result) {
        handle(channel, new MethodCall(method, arguments), envelope -> CallCodec.INSTANCE.decode(envelope, result));
    }

    /** Dart side subscribes to an event channel; its events then arrive in sink. */
    public void listen(String channel, Object arguments, EventSink sink) {
        listeners.put(channel, sink);
        handle(channel, new MethodCall("listen", arguments), envelope -> {
            if (envelope != null && ((List<?>) envelope).size() == 1) return;
            listeners.remove(channel);
            if (envelope == null) sink.error("notImplemented", "No stream handler on " + channel, null);
            else CallCodec.INSTANCE.decode(envelope, new SinkResult(sink));
        });
    }

    public void cancel(String channel) {
        listeners.remove(channel);
        handle(channel, new MethodCall("cancel", null), envelope -> {});
    }

    /** Reads event envelopes into a sink: null ends the stream. */
    private static final class SinkResult implements ResultCallback {
        private final EventSink sink;

        SinkResult(EventSink sink) { this.sink = sink; }

        public void success(Object event) { sink.success(event); }

        public void error(String code, String message, Object details) { sink.error(code, message, details); }

        public void notImplemented() { sink.endOfStream(); }
    }
}
