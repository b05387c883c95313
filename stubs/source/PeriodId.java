// Stand-in for media3's MediaSource.MediaPeriodId (only compared by identity here).
package source;

public class PeriodId {
}
