// Stand-in for webview_flutter_android's WebViewClientProxyApi.WebViewClientImpl: a WebViewClient tied to its Pigeon API.
package webview;

import android.webkit.WebViewClient;

public class WebViewClientProxy extends WebViewClient {
    /** The companion object's slot, read where a callback gives up. */
    public static int token;
    public final WebViewClientApi api;

    public WebViewClientProxy(WebViewClientApi api) {
        this.api = api;
    }
}
