// Stand-in for the message handlers of webview_flutter_android's PigeonApiCookieManager.setUpMessageHandlers.
package webview;

import android.webkit.CookieManager;
import android.webkit.WebView;
import java.util.Collections;
import java.util.List;
import messaging.MessageHandler;
import messaging.ReplySink;

public class CookieManagerHandler implements MessageHandler {
    private final ApiHandler api;
    /** 0 instance, 1 setCookie, 2 removeAllCookies, 3 setAcceptThirdPartyCookies, 4 getCookies. */
    private final int index;

    public CookieManagerHandler(ApiHandler api, int index) {
        this.api = api;
        this.index = index;
    }

    @Override
    public void onMessage(Object message, ReplySink reply) {
        List<?> args = (List<?>) message;
        try {
            Object result = null;
            if (index == 0) {
                api.instances.addDartCreatedInstance(CookieManager.getInstance(), ((Number) args.get(0)).longValue());
            } else if (index == 1) {
                ((CookieManager) args.get(0)).setCookie((String) args.get(1), (String) args.get(2));
            } else if (index == 2) {
                // Answered when the platform reports whether any cookie was removed.
                ((CookieManager) args.get(0)).removeAllCookies(removed -> reply.reply(Collections.singletonList(removed)));
                return;
            } else if (index == 3) {
                ((CookieManager) args.get(0)).setAcceptThirdPartyCookies((WebView) args.get(1), (Boolean) args.get(2));
            } else {
                result = ((CookieManager) args.get(0)).getCookie((String) args.get(1));
            }
            reply.reply(Collections.singletonList(result));
        } catch (Throwable t) {
            reply.reply(ApiError.wrapError(t));
        }
    }
}
