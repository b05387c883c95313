// Stand-in for media3's MediaPeriodQueue, reduced to the analytics collector it reports queue changes to.
package player;

import core.AnalyticsCollector;

public class QueueListener {
    public AnalyticsCollector collector;
}
