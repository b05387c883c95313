// Stand-in for the message handlers of webview_flutter_android's PigeonApiWebChromeClient.setUpMessageHandlers.
package webview;

import android.webkit.WebChromeClient;
import java.util.Collections;
import java.util.List;
import messaging.MessageHandler;
import messaging.ReplySink;

public class WebChromeClientHandler implements MessageHandler {
    private final ApiHandler api;
    /** 0 pigeon_defaultConstructor; 1..5 the synchronous return value for onShowFileChooser, onConsoleMessage,
     *  onJsAlert, onJsConfirm and onJsPrompt. */
    private final int index;

    public WebChromeClientHandler(ApiHandler api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, ReplySink reply) {
        List<?> args = (List<?>) message;
        try {
            if (index == 0) {
                api.instances.addDartCreatedInstance(new Client(), ((Number) args.get(0)).longValue());
            } else {
                ((Client) args.get(0)).returnValues[index - 1] = (Boolean) args.get(1);
            }
            reply.reply(Collections.singletonList(null));
        } catch (Throwable t) {
            reply.reply(ApiError.wrapError(t));
        }
    }

    /** The client Dart creates; it keeps the return values Dart sets for its callbacks. */
    public static class Client extends WebChromeClient {
        public final boolean[] returnValues = new boolean[5];
    }
}
