// Stand-in for the Flutter embedding's StandardMessageCodec.INSTANCE (messages stay Java objects in memory here).
package channel;

import messaging.MessageCodec;

public final class StandardArgsCodec implements MessageCodec {
    public static final StandardArgsCodec INSTANCE = new StandardArgsCodec();
}
