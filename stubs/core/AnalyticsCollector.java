// Stand-in for media3's DefaultAnalyticsCollector: the queue tracker and the player it reads.
package core;

import playback.Player;

public class AnalyticsCollector {
    public final PeriodQueueTracker queueTracker = new PeriodQueueTracker();
    public Player player;
}
