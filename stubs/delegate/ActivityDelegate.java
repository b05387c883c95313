// Stand-in for androidx.core.splashscreen.SplashScreen.Impl (core-splashscreen): the splash screen below API 31.
package delegate;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;

import app.splash.Enableable;
import app.splash.PreDrawGuard;
import app.splash.SplashCallback;

import com.zlimo.anymind.R;

import session.SplashSession;

public class ActivityDelegate {
    public final Activity activity;
    /** The keep-on-screen condition; until one is set the splash never holds. */
    public Enableable session = new SplashCallback(0);

    public ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    /** Switches the activity to its post-splash theme when one is configured. */
    public void install() {
        TypedValue value = new TypedValue();
        if (activity.getTheme().resolveAttribute(R.attr.postSplashScreenTheme, value, true) && value.resourceId != 0) {
            activity.setTheme(value.resourceId);
        }
    }

    /** Holds back drawing of the content view while the condition is enabled. */
    public void setSession(SplashSession splashSession) {
        this.session = splashSession;
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new PreDrawGuard(this, content, 0));
    }
}
