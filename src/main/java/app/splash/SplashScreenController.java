/*
 * ActivityDelegate that ties the splash screen to MainActivity. Install switches to the theme
 * named by the postSplashScreenTheme attribute when that resolves to a nonzero resource, and
 * registers SplashHierarchyListener on the decor view. SetSession stores the session and puts a
 * mode-1 PreDrawGuard on the content view, which holds back drawing while that session reports
 * enabled.
 */
package app.splash;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.zlimo.anymind.R;
import com.evdavel.gls.MainActivity;

import delegate.ActivityDelegate;

import session.SplashSession;

public final class SplashScreenController extends ActivityDelegate {
    /**
     * Holds only the newest guard, so the next setSession can remove exactly the one it replaces.
     */
    public PreDrawGuard preDrawListener;
    public final SplashHierarchyListener hierarchyListener;

    public SplashScreenController(MainActivity mainActivity) {
        super(mainActivity);
        this.hierarchyListener = new SplashHierarchyListener(this, mainActivity);
    }

    @Override // delegate.ActivityDelegate
    public final void install() {
        MainActivity mainActivity = (MainActivity) this.activity;
        Resources.Theme theme = mainActivity.getTheme();
        theme.getClass();
        TypedValue typedValue = new TypedValue();
        // Switch to the post-splash theme when one is configured.
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, typedValue, true)) {
            int themeId = typedValue.resourceId;
            // A zero resource id means the attribute names no theme, so the current theme stays.
            if (themeId != 0) {
                mainActivity.setTheme(themeId);
            }
        }
        ((ViewGroup) mainActivity.getWindow().getDecorView()).setOnHierarchyChangeListener(this.hierarchyListener);
    }

    @Override // delegate.ActivityDelegate
    public final void setSession(SplashSession splashSession) {
        this.session = splashSession;
        View contentView = ((MainActivity) this.activity).findViewById(android.R.id.content);
        ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
        // The old guard is removed first so two guards never test different sessions on one view;
        // isAlive is checked because a dead observer throws IllegalStateException on removal.
        if (this.preDrawListener != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this.preDrawListener);
        }
        // Mode 1 makes the guard read this controller's session through the SplashScreenController
        // cast.
        PreDrawGuard preDrawGuard = new PreDrawGuard(this, contentView, 1);
        this.preDrawListener = preDrawGuard;
        viewTreeObserver.addOnPreDrawListener(preDrawGuard);
    }
}
