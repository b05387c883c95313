// Stand-in for the Flutter embedding's first-frame state (FlutterActivityAndFragmentDelegate: isFlutterUiDisplayed, activePreDrawListener).
package widget;

public final class PreDrawState {
    public boolean ready;
    public Object listener;
}
