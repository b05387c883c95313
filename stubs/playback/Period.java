// Stand-in for media3's Timeline.Period (only passed around here).
package playback;

public class Period {
}
