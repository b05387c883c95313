// Stand-in for the message handlers of webview_flutter_android's PigeonApiWebSettings.setUpMessageHandlers.
package webview;

import android.webkit.WebSettings;
import java.util.Collections;
import java.util.List;
import messaging.MessageHandler;
import messaging.ReplySink;

public class WebSettingsChannelHandler implements MessageHandler {
    /** The setting, numbered as PlatformUtils.setUpWebSettingsChannels pairs them with their channels. */
    private final int index;

    /**
     * Ignores api, and each message calls WebSettings directly, where the plug-in's generated
     * handlers pass each call to the API's methods.
     */
    public WebSettingsChannelHandler(ApiHandler api, int index) {
        this.index = index;
    }

    @Override
    public void onMessage(Object message, ReplySink reply) {
        List<?> args = (List<?>) message;
        try {
            WebSettings s = (WebSettings) args.get(0);
            Object v = args.size() > 1 ? args.get(1) : null;
            Object result = null;
            switch (index) {
                case 0: s.setDomStorageEnabled((Boolean) v); break;
                case 1: s.setJavaScriptEnabled((Boolean) v); break;
                case 2: s.setUserAgentString((String) v); break;
                case 3: s.setMediaPlaybackRequiresUserGesture((Boolean) v); break;
                case 4: s.setSupportZoom((Boolean) v); break;
                case 5: s.setLoadWithOverviewMode((Boolean) v); break;
                case 6: s.setUseWideViewPort((Boolean) v); break;
                case 7: s.setDisplayZoomControls((Boolean) v); break;
                case 8: s.setBuiltInZoomControls((Boolean) v); break;
                case 9: s.setAllowFileAccess((Boolean) v); break;
                case 10: s.setAllowContentAccess((Boolean) v); break;
                case 11: s.setGeolocationEnabled((Boolean) v); break;
                case 12: s.setTextZoom(((Number) v).intValue()); break;
                case 13: result = s.getUserAgentString(); break;
                case 14: s.setMixedContentMode(((Number) v).intValue()); break;
                case 15: s.setJavaScriptCanOpenWindowsAutomatically((Boolean) v); break;
                default: s.setSupportMultipleWindows((Boolean) v); break;
            }
            reply.reply(Collections.singletonList(result));
        } catch (Throwable t) {
            reply.reply(ApiError.wrapError(t));
        }
    }
}
