// Stand-in for the Flutter embedding's FlutterFragment with its delegate V (FlutterActivityAndFragmentDelegate).
package c7;

public final class k_2 {
    public final Delegate V = new Delegate();

    public static final class Delegate {
        /** isFlutterEngineFromHost: the fragment creates its own engine here, so this stays false. */
        public boolean g;
    }
}
