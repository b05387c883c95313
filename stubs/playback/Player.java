// Stand-in for media3's Player interface (only passed around here).
package playback;

public interface Player {
}
