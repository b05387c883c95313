// Stand-in for webview_flutter_android's Pigeon ProxyApi registrar: the messenger, instance manager and codec its APIs share.
package registry;

import messaging.BinaryMessenger;
import messaging.MessageCodec;

import proxyapi.DefaultCodec;

public class ApiRegistrar {
    public final BinaryMessenger messenger;
    public final Object instances;
    private MessageCodec codec;

    public ApiRegistrar(BinaryMessenger messenger, Object instances) {
        this.messenger = messenger;
        this.instances = instances;
    }

    /** Made on first use and shared by every channel after. */
    public MessageCodec getCodec() {
        if (codec == null) {
            codec = new DefaultCodec(3);
        }
        return codec;
    }
}
