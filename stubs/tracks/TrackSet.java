// Stand-in for media3's ExoTrackSelection: the selected tracks, each of which may be excluded until some time.
package tracks;

public interface TrackSet {
    int length();

    /** Whether track index is excluded at nowMs (media3's isTrackExcluded). */
    boolean isKeyframe(int index, long nowMs);
}
