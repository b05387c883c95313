// Stand-in for the Flutter embedding's MethodChannel.IncomingMethodCallHandler: hands each call to the channel's handler
// with a result (HandlerCallback mode 2) that answers through the channel's codec.
package ble;

import android.util.Log;
import app.bridge.HandlerCallback;
import app.bridge.MethodChannel;
import calls.MethodCall;
import channel.CallCodec;
import messaging.MessageHandler;
import messaging.MethodCallHandler;
import messaging.ReplySink;

public final class BleAclHandler implements MessageHandler {
    public final MethodChannel channel;
    private final MethodCallHandler handler;

    public BleAclHandler(MethodChannel channel, MethodCallHandler handler) {
        this.channel = channel;
        this.handler = handler;
    }

    @Override
    public void onMessage(Object message, ReplySink reply) {
        try {
            handler.onMethodCall((MethodCall) message, new HandlerCallback(2, this, reply));
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel.name, "Failed to handle method call", e);
            reply.reply(((CallCodec) channel.codec).encodeError("error", e.getMessage(), null));
        }
    }
}
