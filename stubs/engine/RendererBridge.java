// Stand-in for the Flutter embedding's renderer and its FlutterJNI: keeps the display metrics handed to the engine.
package engine;

public class RendererBridge {
    public final Jni flutterJni = new Jni();

    public static final class Jni {
        public int displayId;
        public float width;
        public float height;
        public float density;

        public void updateDisplayMetrics(int displayId, float width, float height, float density) {
            this.displayId = displayId;
            this.width = width;
            this.height = height;
            this.density = density;
        }
    }
}
