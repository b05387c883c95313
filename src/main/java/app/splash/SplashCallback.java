/*
 * Callback whose kind picks a branch in accept, and an Enableable that is never enabled. Every
 * branch, kinds 0 through 27 and any other value alike, does the same thing: it casts the argument
 * to SplashHost and calls getClass. So accept has no effect beyond throwing when the argument is
 * null or not a SplashHost. The kind only chooses which identical branch runs.
 */
package app.splash;

import callback.Callback;

import session.SplashHost;

public final class SplashCallback implements Enableable, Callback {
    /**
     * Fixed at construction, so one instance always takes the same branch; the value does not
     * change the outcome.
     */
    public final int kind;

    @Override // app.splash.Enableable
    public boolean isEnabled() {
        return false;
    }

    @Override // callback.Callback
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ((SplashHost) obj).getClass();
                return;
            case 1:
                ((SplashHost) obj).getClass();
                return;
            case 2:
                ((SplashHost) obj).getClass();
                return;
            case 3:
                ((SplashHost) obj).getClass();
                return;
            case 4:
                ((SplashHost) obj).getClass();
                return;
            case 5:
                ((SplashHost) obj).getClass();
                return;
            case 6:
                ((SplashHost) obj).getClass();
                return;
            case 7:
                ((SplashHost) obj).getClass();
                return;
            case 8:
                ((SplashHost) obj).getClass();
                return;
            case 9:
                ((SplashHost) obj).getClass();
                return;
            case 10:
                ((SplashHost) obj).getClass();
                return;
            case 11:
                ((SplashHost) obj).getClass();
                return;
            case 12:
                ((SplashHost) obj).getClass();
                return;
            case 13:
                ((SplashHost) obj).getClass();
                return;
            case 14:
                ((SplashHost) obj).getClass();
                return;
            case 15:
                ((SplashHost) obj).getClass();
                return;
            case 16:
                ((SplashHost) obj).getClass();
                return;
            case 17:
                ((SplashHost) obj).getClass();
                return;
            case 18:
                ((SplashHost) obj).getClass();
                return;
            case 19:
                ((SplashHost) obj).getClass();
                return;
            case 20:
                ((SplashHost) obj).getClass();
                return;
            case 21:
                ((SplashHost) obj).getClass();
                return;
            case 22:
                ((SplashHost) obj).getClass();
                return;
            case 23:
                ((SplashHost) obj).getClass();
                return;
            case 24:
                ((SplashHost) obj).getClass();
                return;
            case 25:
                ((SplashHost) obj).getClass();
                return;
            case 26:
                ((SplashHost) obj).getClass();
                return;
            case 27:
                ((SplashHost) obj).getClass();
                return;
            default:
                ((SplashHost) obj).getClass();
                return;
        }
    }

    public SplashCallback(int kind) {
        this.kind = kind;
    }
}
