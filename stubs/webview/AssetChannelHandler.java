// Stand-in for the message handlers of webview_flutter_android's PigeonApiFlutterAssetManager.setUpMessageHandlers.
package webview;

import android.content.res.AssetManager;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import messaging.MessageHandler;
import messaging.ReplySink;

public class AssetChannelHandler implements MessageHandler {
    private final ApiHandler api;
    /** 0 instance, 1 list, 2 getAssetFilePathByName. */
    private final int index;

    public AssetChannelHandler(ApiHandler api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, ReplySink reply) {
        List<?> args = (List<?>) message;
        try {
            Object result = null;
            if (index == 0) {
                api.instances.addDartCreatedInstance(api.context.getAssets(), ((Number) args.get(0)).longValue());
            } else if (index == 1) {
                result = Arrays.asList(((AssetManager) args.get(0)).list((String) args.get(1)));
            } else {
                // Flutter's lookup key for an app asset.
                result = "flutter_assets/" + args.get(1);
            }
            reply.reply(Collections.singletonList(result));
        } catch (Throwable t) {
            reply.reply(ApiError.wrapError(t));
        }
    }
}
