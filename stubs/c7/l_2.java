// Stand-in for the Flutter embedding's FlutterFragmentActivity: hosts the Flutter fragment, creates the engine and lets the
// subclass configure it through b(engine) (configureFlutterEngine).
package c7;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import d7.c_2;
import n0.w;

public class l_2 extends Activity {
    /** The Flutter fragment (flutterFragment). */
    public k_2 w;
    /** The fragment controller (mFragments); its b is the host callbacks. */
    public final Fragments r = new Fragments();
    private c_2 engine;

    public static final class Fragments {
        public final w b = new w();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        w = (k_2) r.b.f.D("flutter_fragment");
        if (w == null) {
            w = new k_2();
            r.b.f.fragments.put("flutter_fragment", w);
        }
        engine = new c_2(this, container);
        b(engine);
    }

    /** configureFlutterEngine */
    public void b(c_2 engine) {}

    public c_2 getFlutterEngine() {
        return engine;
    }
}
