// Stand-in for the Flutter embedding's EventChannel: a Dart listen/cancel reaches the stream handler, events go back over
// the messenger.
package app.bridge;

import android.util.Log;
import calls.MethodCall;
import channel.CallCodec;
import channel.EventSink;
import channel.StreamHandler;
import java.util.concurrent.atomic.AtomicReference;
import messaging.BinaryMessenger;
import messaging.MessageHandler;
import messaging.ReplySink;

public final class f_2 {
    private final BinaryMessenger messenger;
    private final String name;

    public f_2(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** setStreamHandler */
    public void P(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new StreamRequests(handler));
    }

    private final class StreamRequests implements MessageHandler {
        private final StreamHandler handler;
        private final AtomicReference<EventSink> activeSink = new AtomicReference<>();

        StreamRequests(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(Object message, ReplySink reply) {
            // Messages and replies are plain Java objects here: MethodCall objects and CallCodec
            // lists. Flutter's EventChannel instead decodes and encodes ByteBuffers through the
            // channel's MethodCodec.
            MethodCall call = (MethodCall) message;
            CallCodec codec = CallCodec.INSTANCE;
            if ("listen".equals(call.method)) {
                EventSink sink = new Sink();
                if (activeSink.getAndSet(sink) != null) {
                    try {
                        handler.onCancel();
                    } catch (RuntimeException e) {
                        Log.e("EventChannel#" + name, "Failed to close existing event stream", e);
                    }
                }
                try {
                    handler.onListen(call.arguments, sink);
                    reply.reply(codec.encodeSuccess(null));
                } catch (RuntimeException e) {
                    activeSink.set(null);
                    Log.e("EventChannel#" + name, "Failed to open event stream", e);
                    reply.reply(codec.encodeError("error", e.getMessage(), null));
                }
            } else if ("cancel".equals(call.method)) {
                if (activeSink.getAndSet(null) == null) {
                    reply.reply(codec.encodeError("error", "No active stream to cancel", null));
                    return;
                }
                try {
                    // The cancel call's arguments are not passed on, because this stub's onCancel
                    // takes none. Flutter's StreamHandler.onCancel receives call.arguments here,
                    // and receives null when a second listen replaces the stream.
                    handler.onCancel();
                    reply.reply(codec.encodeSuccess(null));
                } catch (RuntimeException e) {
                    Log.e("EventChannel#" + name, "Failed to close event stream", e);
                    reply.reply(codec.encodeError("error", e.getMessage(), null));
                }
            } else {
                reply.reply(null);
            }
        }

        /** Sends while it is the active sink and has not ended. */
        private final class Sink implements EventSink {
            private volatile boolean ended;

            private boolean open() {
                return !ended && activeSink.get() == this;
            }

            @Override
            public void success(Object event) {
                if (open()) messenger.send(name, CallCodec.INSTANCE.encodeSuccess(event), null);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                if (open()) messenger.send(name, CallCodec.INSTANCE.encodeError(errorCode, errorMessage, errorDetails), null);
            }

            @Override
            public void endOfStream() {
                if (!open()) return;
                ended = true;
                messenger.send(name, null, null);
            }
        }
    }
}
