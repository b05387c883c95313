package splash;

import kotlin.jvm.internal.Ref;

/**
 * The splash screen's failsafe: clears the keep-on-screen flag so the first frame can draw.
 */
public final class SplashRunnable implements Runnable {
    public final Ref.BooleanRef flag;
    public final int kind;

    public SplashRunnable(Ref.BooleanRef flag, int kind) {
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void run() {
        flag.element = false;
    }
}
