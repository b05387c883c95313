// Stand-in for media3's DefaultAnalyticsCollector.MediaPeriodQueueTracker: the queued periods and which is playing,
// reading and current.
package core;

import com.google.common.collect.ImmutableList;
import playback.Period;
import playback.Player;
import source.PeriodId;

public class PeriodQueueTracker {
    public Object queue = ImmutableList.of();
    public Object playingPeriod;
    public Object readingPeriod;
    public Object currentPeriod;
    public Object period;
    public Object timeline;

    /** The playing period while it is queued, else the head of the queue (null for an empty queue). */
    public static PeriodId findCurrentPeriod(Player player, ImmutableList queue, PeriodId playingPeriod, Period period) {
        if (queue.contains(playingPeriod)) {
            return playingPeriod;
        }
        return queue.isEmpty() ? null : (PeriodId) queue.get(0);
    }

    public void updateToTimeline(Object timeline) {
        this.timeline = timeline;
    }
}
