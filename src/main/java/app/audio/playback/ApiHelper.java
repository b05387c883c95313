/*
 * Thin static wrappers that each make one platform call: reading the rounded corner at each screen
 * corner from window insets, creating a GNSS measurement request builder and turning on full
 * tracking, and handing a surface transaction to an attached surface control. No state is kept.
 */
package app.audio.playback;

import android.location.GnssMeasurementRequest;
import android.view.AttachedSurfaceControl;
import android.view.RoundedCorner;
import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class ApiHelper {

    /**
     * Returns whatever the insets report for that corner, null included, without any check.
     */
    public static RoundedCorner getTopLeftCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static RoundedCorner getBottomRightCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT);
    }

    public static RoundedCorner getBottomLeftCorner(WindowInsets insets) {
        return insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT);
    }

    public static GnssMeasurementRequest.Builder newGnssMeasurementRequestBuilder() {
        return new GnssMeasurementRequest.Builder();
    }

    /**
     * Changes and returns the same builder, so calls can be chained.
     */
    public static GnssMeasurementRequest.Builder enableFullTracking(
            GnssMeasurementRequest.Builder builder) {
        return builder.setFullTracking(true);
    }

    public static void doNothing() {

    }

    /**
     * The transaction is handed over to be applied along with the next frame drawn for that
     * surface.
     */
    public static void applyTransactionOnDraw(
            AttachedSurfaceControl attachedSurfaceControl,
            SurfaceControl.Transaction transaction) {
        attachedSurfaceControl.applyTransactionOnDraw(transaction);
    }
}
