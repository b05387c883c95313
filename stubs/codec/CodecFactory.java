// Stand-in for two library pieces merged under one name: the webview_flutter_android ProxyApi registrar's
// codec getter (createCodec) and media3's DefaultMediaCodecAdapterFactory (the Context constructors).
package codec;

import android.content.Context;

import messaging.MessageCodec;

import proxyapi.DefaultCodec;

public class CodecFactory {
    public final Context context;
    public final boolean asynchronousQueueing;
    private MessageCodec codec;

    public CodecFactory(Context context) {
        this(context, false);
    }

    public CodecFactory(Context context, boolean asynchronousQueueing) {
        this.context = context;
        this.asynchronousQueueing = asynchronousQueueing;
    }

    /** The registrar's codec, made on first use and shared by every channel after. */
    public MessageCodec createCodec() {
        if (codec == null) {
            codec = new DefaultCodec(3);
        }
        return codec;
    }
}
