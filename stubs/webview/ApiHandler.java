// Stand-in for a webview_flutter_android Pigeon API (PigeonApiCookieManager, PigeonApiWebChromeClient,
// PigeonApiFlutterAssetManager, PigeonApiWebSettings): holds the registrar's codec and the instances Dart created.
package webview;

import android.content.Context;
import codec.CodecFactory;

public class ApiHandler {
    public final Context context;
    public final CodecFactory codecFactory;
    public final InstanceManager instances = new InstanceManager();

    public ApiHandler(Context context, CodecFactory codecFactory) {
        this.context = context;
        this.codecFactory = codecFactory;
    }
}
