// Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler.
package messaging;

import app.bridge.HandlerCallback;
import calls.MethodCall;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, HandlerCallback result);
}
