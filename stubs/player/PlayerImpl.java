// Stand-in for media3's ExoPlayerImpl, reduced to its current timeline.
package player;

import playback.Player;

public class PlayerImpl implements Player {
    public Object timeline;

    public Object currentTimeline() {
        return timeline;
    }
}
