// Stand-in for media3's AudioProcessor interface (only collected into a chain here).
package util;

public interface SampleProcessor {
}
