// Stand-in for androidx.media3.common.util.Clock (only passed around and kept, never read here).
package core;

public interface Clock {
}
