// Stand-in for androidx.activity.BackEventCompat.
package backevent;

/**
 * Public fields here, where BackEventCompat offers getters instead.
 */
public final class BackEventData {
    public final long frameTimeMillis;
    public final int swipeEdge;
    public final float progress;
    public final float touchX;
    public final float touchY;

    public BackEventData(long frameTimeMillis, int swipeEdge, float progress, float touchX, float touchY) {
        this.frameTimeMillis = frameTimeMillis;
        this.swipeEdge = swipeEdge;
        this.progress = progress;
        this.touchX = touchX;
        this.touchY = touchY;
    }
}
