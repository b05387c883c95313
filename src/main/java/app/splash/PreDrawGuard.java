/*
 * Pre-draw listener whose mode picks what the fields hold and what is checked. In modes 0 and 1,
 * drawing of a view is held back while the owner's session reports enabled. In mode 2, drawing is
 * held back until a PreDrawState is ready. Returning false from onPreDraw cancels the frame, so
 * each mode removes itself from the observer once drawing may go ahead. This keeps the check off
 * later frames. The fields are typed Object and cast per mode, so the mode must match the objects
 * passed to the constructor.
 */
package app.splash;

import android.view.View;
import android.view.ViewTreeObserver;

import delegate.ActivityDelegate;

import widget.PreDrawState;
import widget.ViewHost;

public final class PreDrawGuard implements ViewTreeObserver.OnPreDrawListener {
    public final int mode;
    public final Object view;
    public final Object owner;

    public PreDrawGuard(ActivityDelegate activityDelegate, View view, int mode) {
        this.mode = mode;
        this.owner = activityDelegate;
        this.view = view;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        boolean z;
        switch (this.mode) {
            case 0:
                // The session must implement Enableable or the cast throws; true cancels this
                // frame and leaves the guard in place for the next one.
                if (((Enableable) ((ActivityDelegate) this.owner).session).isEnabled()) {
                    z = false;
                } else {
                    View view = (View) this.view;
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    z = true;
                }
                return z;
            case 1:
                // Same as mode 0, but the owner is cast to SplashScreenController, so only that
                // subclass works with mode 1.
                if (((Enableable) ((SplashScreenController) this.owner).session).isEnabled()) {
                    z = false;
                } else {
                    View view2 = (View) this.view;
                    view2.getViewTreeObserver().removeOnPreDrawListener(this);
                    z = true;
                }
                return z;
            default:
                PreDrawState preDrawState = (PreDrawState) this.view;
                // Removal happens only on the first ready frame because the listener is then
                // cleared; later calls skip it but still return ready.
                if (preDrawState.ready && preDrawState.listener != null) {
                    ((ViewHost) this.owner).getViewTreeObserver().removeOnPreDrawListener(this);
                    preDrawState.listener = null;
                }
                return preDrawState.ready;
        }
    }

    /**
     * This constructor always sets mode 2, so the casts in the default branch line up with the
     * PreDrawState and ViewHost passed here.
     */
    public PreDrawGuard(PreDrawState preDrawState, ViewHost viewHost) {
        this.mode = 2;
        this.view = preDrawState;
        this.owner = viewHost;
    }
}
