// Stand-in for media3's LoadErrorHandlingPolicy.FallbackOptions: location and track counts, total and excluded.
package snapshot;

public class StreamSnapshot {
    public final int numberOfLocations;
    public final int numberOfExcludedLocations;
    public final int numberOfTracks;
    public final int numberOfExcludedTracks;

    /**
     * Nothing here checks that the excluded counts stay within the totals, while media3's
     * FallbackOptions rejects such counts with IllegalArgumentException.
     */
    public StreamSnapshot(int numberOfLocations, int numberOfExcludedLocations, int numberOfTracks, int numberOfExcludedTracks) {
        this.numberOfLocations = numberOfLocations;
        this.numberOfExcludedLocations = numberOfExcludedLocations;
        this.numberOfTracks = numberOfTracks;
        this.numberOfExcludedTracks = numberOfExcludedTracks;
    }
}
