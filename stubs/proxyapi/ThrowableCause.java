// Stand-in for the webview_flutter_android Pigeon error type (FlutterError).
package proxyapi;

public final class ThrowableCause extends RuntimeException {
}
