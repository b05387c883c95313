// Stand-in for androidx.core's RoundedCornerCompat: position, radius and centre of one rounded display corner.
package insets;

import android.graphics.Point;

public class RoundedCornerInfo {
    public final int position;
    public final int radius;
    public final Point center;

    public RoundedCornerInfo(int position, int radius, Point center) {
        this.position = position;
        this.radius = radius;
        this.center = center;
    }
}
