// Stand-in for the webview_flutter_android Pigeon message codec (kind 3 = its StandardMessageCodec subclass).
package proxyapi;

import messaging.MessageCodec;

public class DefaultCodec implements MessageCodec {
    public final int kind;

    public DefaultCodec(int kind) {
        this.kind = kind;
    }
}
