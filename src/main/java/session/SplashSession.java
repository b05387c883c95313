package session;

import app.splash.Enableable;

import kotlin.jvm.internal.Ref;

/**
 * The splash screen's keep-on-screen condition: holds while the shared flag is set.
 */
public final class SplashSession implements Enableable {
    public final Ref.BooleanRef flag;
    public final int kind;

    public SplashSession(Ref.BooleanRef flag, int kind) {
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public boolean isEnabled() {
        return flag.element;
    }
}
