/*
 * Static pass-throughs that each forward their arguments to one platform call and keep no state.
 * They set inset types on a WindowInsets.Builder, create an empty or copied builder, set the
 * offload flag on an AudioTrack.Builder, create an ImageReader, and give a TextView the light
 * left, middle and right selection handle drawables.
 */
package app.splash;

import android.graphics.Insets;
import android.media.AudioTrack;
import android.media.ImageReader;
import android.view.WindowInsets;
import android.widget.TextView;

import com.amap.api.navi.R;

public abstract class CompatInsets {
    public static void applyMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static void setRightSelectHandle(TextView textView) {
        textView.setTextSelectHandleRight(R.drawable.amap_navi_text_select_handle_right_mtrl_light);
    }

    public static void applyTappableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setTappableElementInsets(insets);
    }

    public static ImageReader createImageReader(int width, int height) {
        // Format 1 and usage flags 768 go straight to ImageReader.newInstance, and at most three
        // images can be acquired from the reader at once.
        return ImageReader.newInstance(width, height, 1, 3, 768L);
    }

    /**
     * Builds with no inset types set, so they all stay zero until a setter is applied.
     */
    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets windowInsets) {
        // Starts from every value of the given insets, so callers change only the types they set
        // afterwards.
        return new WindowInsets.Builder(windowInsets);
    }

    public static void applyOffloadedPlayback(AudioTrack.Builder builder, boolean offload) {
        builder.setOffloadedPlayback(offload);
    }

    public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    public static void setMiddleSelectHandle(TextView textView) {
        textView.setTextSelectHandle(R.drawable.amap_navi_text_select_handle_middle_mtrl_light);
    }

    public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }

    public static void setLeftSelectHandle(TextView textView) {
        textView.setTextSelectHandleLeft(R.drawable.amap_navi_text_select_handle_left_mtrl_light);
    }
}
