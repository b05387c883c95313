// Stand-in for webview_flutter_android's PigeonApiWebViewClient: the registrar its Dart callbacks go through.
package webview;

import registry.ApiRegistrar;

public class WebViewClientApi {
    public final ApiRegistrar registrar;

    public WebViewClientApi(ApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
