// Stand-in for the Flutter embedding's MethodChannel, merged with BasicMessageChannel (the 5-argument constructor, used by
// pigeon code): a named channel over the in-memory messenger.
package app.bridge;

import ble.BleAclHandler;
import calls.MethodCall;
import channel.CallCodec;
import channel.ResultCallback;
import messaging.BinaryMessenger;
import messaging.MessageCodec;
import messaging.MessageHandler;
import messaging.MethodCallHandler;
import messaging.ReplySink;

public final class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;
    /** A CallCodec for method channels, the message codec for basic message channels. */
    public final Object codec;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
        this.codec = CallCodec.INSTANCE;
    }

    /** A basic message channel; taskQueue and kind are taken as the merged class takes them (messages run on the caller's thread). */
    public MethodChannel(BinaryMessenger messenger, String name, MessageCodec codec, Object taskQueue, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BleAclHandler(this, handler));
    }

    public void setMessageHandler(MessageHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    /** Sends a message towards Dart; the Dart side's answer goes to reply. */
    public void send(Object message, ReplySink reply) {
        messenger.send(name, message, reply);
    }

    /** Calls a method on the Dart side; its answer, if any, goes to callback. */
    public void invokeMethod(String method, Object arguments, ResultCallback callback) {
        messenger.send(name, new MethodCall(method, arguments),
                callback == null ? null : envelope -> ((CallCodec) codec).decode(envelope, callback));
    }
}
